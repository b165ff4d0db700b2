/*
 * String helpers: title-casing delimited names, turning mixed text into snake_case through
 * optional regex passes, and stripping formatting by parsing into a Component and then reading
 * plain text.
 */
package dev.ixribex.basedchallenges.util.extensions

import dev.ixribex.basedchallenges.util.extensions.ComponentExtensions.Companion.toPlainText
import dev.ixribex.basedutils.textparser.TextParser

class StringExtensions {
    companion object {
        /**
         * Example: "DIAMOND_SWORD" becomes "diamond_sword", splits on '_', and joins as "Diamond
         * Sword".
         */
        fun String.toTitleCase(delimiter: Char = '_'): String {
            return this.lowercase()
                .split(delimiter)
                .joinToString(" ") { it.replaceFirstChar(Char::uppercaseChar) }
                .replaceFirstChar(Char::uppercaseChar)
        }

        fun String.toSnakeCase(
            enableLowercase: Boolean = true,
            enableCamelCaseTransition: Boolean = true,
            enableDigitLetterTransition: Boolean = true,
            enableSpaceToUnderscore: Boolean = true
        ): String {
            // Passes run in order, with lowercasing last so the camel-case lookaround still sees
            // capitals: "myItem 2x" becomes "myItem_2x", then "my_Item_2x", then "my_Item_2_x",
            // then "my_item_2_x".
            var result = this

            if (enableSpaceToUnderscore) result = result.replace(" ".toRegex(), "_")

            if (enableCamelCaseTransition) result = result.replace("(?<=[a-z])(?=[A-Z])".toRegex(), "_")

            if (enableDigitLetterTransition) {
                result = result.replace("(?<=[0-9])(?=[a-zA-Z])".toRegex(), "_")
                result = result.replace("(?<=[a-zA-Z])(?=[0-9])".toRegex(), "_")
            }

            if (enableLowercase) result = result.lowercase()

            return result
        }

        /**
         * TextParser turns the markup into a Component, and flattening it keeps only the visible
         * text.
         */
        fun String.removeKyoriFormatting(): String {
            return TextParser.toComponentWithColors(this)
                .toPlainText()
        }
    }
}

/*
 * Adds a Component extension that flattens text to a plain String with Adventure's plain-text
 * serializer.
 */
package dev.ixribex.basedchallenges.util.extensions

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer

class ComponentExtensions {
    companion object {
        fun Component.toPlainText(): String {
            return PlainTextComponentSerializer.plainText().serialize(this)
        }
    }
}

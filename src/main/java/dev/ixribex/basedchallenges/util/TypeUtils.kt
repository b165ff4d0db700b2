/*
 * Converts configuration strings into typed values and formats values back for display.
 * getConverted is driven by a sample value rather than a class: the sample's runtime class chooses
 * the parser. For lists the first element sets the element type, and each element is parsed by a
 * recursive call. A parse failure yields null rather than an exception.
 */
package dev.ixribex.basedchallenges.util

import dev.ixribex.basedchallenges.content.enhancements.backpack.BackpackManager
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toTitleCase
import org.bukkit.Material
import org.bukkit.plugin.java.JavaPlugin
import kotlin.reflect.KClass

object TypeUtils {

    @Suppress("FoldInitializerAndIfToElvis")
    fun <T : Any> getConverted(value: String, type: T): T? {
        if (type::class.qualifiedName == "java.util.Arrays.ArrayList" || type::class == List::class || type::class == ArrayList::class) {
            // Lists come as "[a, b, c]"; the first element of the given list decides the element type
            if (value.length < 2) return null
            // Drops the first and last characters and splits on ", ", so "[1, 2]" with sample
            // listOf(0) gives [1, 2]; "[]" becomes one empty element, which fails for Int but
            // gives [""] for String.
            val list = value.substring(1, value.length - 1).split(", ")
            val listType = (type as List<*>).firstOrNull()
            if (listType == null) return null
            val returnList = mutableListOf<Any>()
            for (item in list) {
                var converted = getConverted(item, listType)
                // One bad element discards the whole list.
                if (converted == null) return null
                returnList.add(converted)
            }
            @Suppress("UNCHECKED_CAST")
            return returnList as T
        }

        @Suppress("UNCHECKED_CAST")
        return when (type::class) {
            Int::class -> value.toIntOrNull()
            Double::class -> value.toDoubleOrNull()
            Float::class -> value.toFloatOrNull()
            Long::class -> value.toLongOrNull()
            // Accepts only the exact lowercase "true" or "false".
            Boolean::class -> value.toBooleanStrictOrNull()
            String::class -> value
            Material::class -> Material.matchMaterial(value)
            BackpackManager::class -> BackpackManager.fromString(value)
            IntRange::class -> {
                // Ranges come as "start..end"
                val parts = value.split("..")
                // So "1..5" gives 1..5, while "1..2..3" or "5" gives null.
                if (parts.size != 2) return null
                val start = parts[0].toIntOrNull() ?: return null
                val end = parts[1].toIntOrNull() ?: return null
                IntRange(start, end)
            }
            else -> {
                if (type.javaClass.isEnum) {
                    // Matches each constant's toString while ignoring case; no match gives null.
                    return type.javaClass.enumConstants.firstOrNull { it.toString().equals(value, true) } as T?
                } else {
                    JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.severe("Unsupported type! Provided: ${type::class} | Expected: ${type::class}!")
                    null
                }
            }
        } as T?
    }

    fun getValueUserDisplayable(type: KClass<out Any>, value: Any?): String {
        if (type.qualifiedName == "java.util.Arrays.ArrayList" || type == List::class || type == ArrayList::class) {
            return (value as List<*>).joinToString(", ") { it.toString().toTitleCase() }
        } else {
            return if (type.java.isEnum) {
                (value as Enum<*>).name.toTitleCase()
            } else {
                // A null value here yields the string "null".
                value.toString()
            }
        }
    }
}

// Part of the BasedUtils replacement (see README), written from the plug-in's calls: MiniMessage text.
package dev.ixribex.basedutils.textparser

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage

object TextParser {
    /** Parses MiniMessage markup (`<color:#rrggbb>`, `<b>`, `<gradient:..>`); other text stays literal. */
    fun toComponentWithColors(text: String): Component = MiniMessage.miniMessage().deserialize(text)

    @JvmName("toComponentWithColorsExtension")
    fun String.toComponentWithColors(): Component = toComponentWithColors(this)
}

// Part of the BasedUtils replacement (see README), written from the plug-in's calls: sounds of a menu item.
package dev.ixribex.basedutils.inventory.item.modification.impl

import dev.ixribex.basedutils.inventory.item.modification.ItemModification
import net.kyori.adventure.sound.Sound
import org.bukkit.event.inventory.ClickType
import org.bukkit.event.inventory.InventoryClickEvent

class SoundModification : ItemModification() {
    private val sounds = mutableListOf<ItemSound>()

    fun addSound(sound: ItemSound) {
        sounds += sound
    }

    override fun onClick(event: InventoryClickEvent) = sounds
        .filter { it.clickTypes.isEmpty() || event.click in it.clickTypes }
        .forEach { event.whoClicked.playSound(it.sound) }

    /** Played to the clicker on the given click types; none given means on every click. */
    class ItemSound(internal val sound: Sound, internal val clickTypes: Array<ClickType> = emptyArray())
}

// Part of the BasedUtils replacement (see README), written from the plug-in's calls: a menu item with modifications.
package dev.ixribex.basedutils.inventory.item.impl

import dev.ixribex.basedutils.inventory.item.InventoryItem
import dev.ixribex.basedutils.inventory.item.modification.ItemModification
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.inventory.ItemStack

class IdentifiableItem(itemStack: ItemStack) : InventoryItem(itemStack) {
    private val modifications = mutableMapOf<Class<*>, ItemModification>()

    /** The modification of that type, made on first use. */
    fun <T : ItemModification> getModification(type: Class<T>): T =
        type.cast(modifications.getOrPut(type) { type.getDeclaredConstructor().newInstance() })

    inline fun <reified T : ItemModification> getModification(): T = getModification(T::class.java)

    override fun click(event: InventoryClickEvent) = modifications.values.toList().forEach { it.onClick(event) }
}

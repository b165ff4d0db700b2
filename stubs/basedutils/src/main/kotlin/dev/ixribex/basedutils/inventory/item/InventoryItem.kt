// Part of the BasedUtils replacement (see README), written from the plug-in's calls: a menu item.
package dev.ixribex.basedutils.inventory.item

import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.inventory.ItemStack

/** The stack is the real one (not a copy), readable as `itemStack` and as `getItemStack()`. */
abstract class InventoryItem(@get:JvmName("itemStackProperty") val itemStack: ItemStack) {
    fun getItemStack(): ItemStack = itemStack

    /** Runs on the server thread, one tick after the click. */
    internal abstract fun click(event: InventoryClickEvent)
}

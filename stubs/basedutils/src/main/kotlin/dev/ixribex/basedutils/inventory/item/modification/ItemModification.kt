// Part of the BasedUtils replacement (see README), written from the plug-in's calls: what a menu item does on a click.
package dev.ixribex.basedutils.inventory.item.modification

import org.bukkit.event.inventory.InventoryClickEvent

abstract class ItemModification {
    internal abstract fun onClick(event: InventoryClickEvent)
}

// Part of the BasedUtils replacement (see README), written from the plug-in's calls: click handlers of a menu item.
package dev.ixribex.basedutils.inventory.item.modification.impl

import dev.ixribex.basedutils.inventory.item.modification.ItemModification
import org.bukkit.event.inventory.InventoryClickEvent

class ClickModification : ItemModification() {
    private val handlers = mutableListOf<(InventoryClickEvent) -> Unit>()

    /** Handlers run in the order added, on the server thread, one tick after the (cancelled) click. */
    fun addClickHandler(handler: (InventoryClickEvent) -> Unit) {
        handlers += handler
    }

    override fun onClick(event: InventoryClickEvent) = handlers.toList().forEach { it(event) }
}

// Stand-in for Bukkit's org.bukkit.event.inventory.CraftItemEvent (see README): a click on a crafting result.
// As in Bukkit it has no handler list of its own, so it reaches InventoryClickEvent's listeners too.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action) {
        super(view, rawSlot, click, action);
    }
}

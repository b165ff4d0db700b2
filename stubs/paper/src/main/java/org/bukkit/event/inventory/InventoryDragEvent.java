// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryDragEvent (see README): fired by InventoryView.drag.
package org.bukkit.event.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Map<Integer, ItemStack> newItems;
    private final ItemStack oldCursor;
    private ItemStack cursor;

    /**
     * There is no DragType argument or getType, unlike Bukkit, so a drag's type cannot be told
     * here.
     */
    public InventoryDragEvent(InventoryView view, ItemStack newCursor, ItemStack oldCursor, Map<Integer, ItemStack> newItems) {
        super(view);
        this.cursor = newCursor;
        this.oldCursor = oldCursor;
        this.newItems = Collections.unmodifiableMap(newItems);
    }

    /** The resulting stacks by raw slot. */
    public Map<Integer, ItemStack> getNewItems() { return newItems; }

    /** The slots within their inventories (top or player's). */
    public Set<Integer> getInventorySlots() {
        return newItems.keySet().stream().map(transaction::convertSlot).collect(Collectors.toSet());
    }

    public ItemStack getCursor() { return cursor; }

    public void setCursor(ItemStack newCursor) { cursor = newCursor; }

    public ItemStack getOldCursor() { return oldCursor.clone(); }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}

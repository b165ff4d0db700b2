// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryClickEvent (see README): fired by InventoryView.click.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;
    private final int hotbarKey;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action) {
        this(view, rawSlot, click, action, -1);
    }

    /** A number-key click (NUMBER_KEY) gives the hotbar slot 0-8 that it swaps with; the click verb makes none. */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action, int hotbarKey) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
        this.hotbarKey = hotbarKey;
    }

    public ClickType getClick() { return click; }

    public InventoryAction getAction() { return action; }

    public int getRawSlot() { return rawSlot; }

    /** The hotbar slot of a number-key click, else -1. */
    public int getHotbarButton() { return hotbarKey; }

    /** The slot within the clicked inventory. */
    public int getSlot() { return transaction.convertSlot(rawSlot); }

    public Inventory getClickedInventory() { return transaction.getInventory(rawSlot); }

    /** The stack in the clicked slot (changes to it change the slot), or null when empty. */
    public ItemStack getCurrentItem() { return transaction.getItem(rawSlot); }

    public void setCurrentItem(ItemStack item) { transaction.setItem(rawSlot, item); }

    public ItemStack getCursor() { return transaction.getCursor(); }

    public boolean isShiftClick() { return click.isShiftClick(); }

    public boolean isLeftClick() { return click.isLeftClick(); }

    public boolean isRightClick() { return click.isRightClick(); }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}

// Stand-in for Paper's org.bukkit.entity.HumanEntity (see README): game mode, inventory, cursor and the open inventory view.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private volatile ItemStack cursor;
    private volatile InventoryView openView, ownView;
    private volatile GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    public ItemStack getItemOnCursor() { return cursor != null ? cursor : ItemStack.empty(); }

    public void setItemOnCursor(ItemStack item) { cursor = item == null || item.isEmpty() ? null : item; }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) { gameMode = mode; }

    /** The open container, or the player's own inventory screen. */
    public InventoryView getOpenInventory() {
        InventoryView view = openView;
        if (view != null) return view;
        if (ownView == null) ownView = new InventoryView(this, null);
        return ownView;
    }

    /** Closes what is open (InventoryCloseEvent), then opens the inventory over the player's own. */
    public InventoryView openInventory(Inventory inventory) {
        if (openView != null) close(false);
        InventoryView view = new InventoryView(this, inventory);
        openView = view;
        opened(view);
        return view;
    }

    /** Closes the open container, or the player's own screen (its crafting grid and cursor go back): InventoryCloseEvent. */
    public void closeInventory() { close(true); }

    private void close(boolean shown) {
        InventoryView view = openView;
        openView = null;
        (view != null ? view : getOpenInventory()).close();
        if (view != null && shown) closed(view);
    }

    protected void opened(InventoryView view) {}

    protected void closed(InventoryView view) {}
}

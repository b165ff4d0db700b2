// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory (see README): 0-8 hotbar, 9-35 storage, 36-39 boots..helmet,
// 40 off hand; plus the player's 2x2 crafting grid.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private final HumanEntity owner;
    private final Inventory craftingGrid;
    private volatile int heldItemSlot;

    public PlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, null);
        this.owner = owner;
        this.craftingGrid = new Inventory(owner, InventoryType.CRAFTING, null);
    }

    @Override
    public HumanEntity getHolder() { return owner; }

    @Override
    int storageSize() { return 36; }

    /** Stand-in only: the top of the player's own inventory screen (slot 0 result, 1-4 grid). */
    public Inventory getCraftingGrid() { return craftingGrid; }

    public int getHeldItemSlot() { return heldItemSlot; }

    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }

    public ItemStack getItemInMainHand() { return orEmpty(getItem(heldItemSlot)); }

    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }

    public ItemStack getItemInOffHand() { return orEmpty(getItem(40)); }

    public void setItemInOffHand(ItemStack item) { setItem(40, item); }

    public ItemStack getItem(EquipmentSlot slot) { return orEmpty(getItem(index(slot))); }

    public void setItem(EquipmentSlot slot, ItemStack item) { setItem(index(slot), item); }

    private int index(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> heldItemSlot;
            case OFF_HAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            default -> throw new IllegalArgumentException("A player has no " + slot + " slot");
        };
    }

    private static ItemStack orEmpty(ItemStack item) { return item != null ? item : new ItemStack(Material.AIR, 0); }
}

// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryType (see README): the types used, with size and title.
package org.bukkit.event.inventory;

/**
 * Lists only a subset of Bukkit's inventory types.
 */
public enum InventoryType {
    CHEST(27, "Chest"), PLAYER(41, "Player"), CRAFTING(5, "Crafting"), WORKBENCH(10, "Crafting"), ANVIL(3, "Repairing"),
    BEACON(1, "Beacon"), BREWING(5, "Brewing"), CARTOGRAPHY(3, "Cartography Table"), ENCHANTING(2, "Enchanting"),
    GRINDSTONE(3, "Repair & Disenchant"), LOOM(4, "Loom");

    private final int size;
    private final String title;

    InventoryType(int size, String title) {
        this.size = size;
        this.title = title;
    }

    public int getDefaultSize() { return size; }

    public String getDefaultTitle() { return title; }
}

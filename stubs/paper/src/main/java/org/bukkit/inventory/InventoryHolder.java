// Stand-in for Bukkit's org.bukkit.inventory.InventoryHolder (see README).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}

// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryAction (see README).
package org.bukkit.event.inventory;

public enum InventoryAction {
    /**
     * Only some of Bukkit's actions.
     */
    NOTHING, PICKUP_ALL, PICKUP_HALF, PICKUP_ONE, PLACE_ALL, PLACE_SOME, PLACE_ONE, SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY,
    CLONE_STACK, COLLECT_TO_CURSOR, HOTBAR_SWAP, UNKNOWN
}

// Stand-in for Bukkit's org.bukkit.entity.Item (see README): a dropped stack that falls, is picked up by a player
// touching it (PlayerAttemptPickupItemEvent, EntityPickupItemEvent) and despawns after 5 minutes (ItemDespawnEvent).
package org.bukkit.entity;

import java.util.Map;
import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class Item extends Entity {
    private volatile ItemStack stack;
    private volatile int pickupDelay = 10, age;

    public Item(EntityType type, UUID uniqueId, Location location, ItemStack stack) {
        super(type, uniqueId, location);
        this.stack = stack;
    }

    /** The live stack: changing it changes the item on the ground. */
    public ItemStack getItemStack() { return stack; }

    public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }

    public void setPickupDelay(int delay) { pickupDelay = delay; }

    @Override
    public double getWidth() { return 0.25; }

    @Override
    public double getHeight() { return 0.25; }

    /**
     * Nearby dropped stacks never merge in this stub, unlike vanilla, which combines matching
     * items.
     */
    @Override
    public void tick() {
        super.tick();
        if (isDead()) return;
        if (++age >= 6000) {
            if (new ItemDespawnEvent(this, getLocation()).callEvent()) {
                remove();
                return;
            }
            age = 0;
        }
        if (pickupDelay > 0) {
            pickupDelay--;
            return;
        }
        Location l = getLocation();
        BoundingBox reach = new BoundingBox(l.getX() - 1.125, l.getY() - 0.5, l.getZ() - 1.125, l.getX() + 1.125, l.getY() + 0.75, l.getZ() + 1.125);
        for (Player player : getWorld().getPlayers()) {
            if (isDead() || stack.isEmpty()) return;
            if (player.getGameMode() != GameMode.SPECTATOR && !player.isDead() && player.getBoundingBox().overlaps(reach)) pickUp(player);
        }
    }

    private void pickUp(Player player) {
        if (!new PlayerAttemptPickupItemEvent(player, this).callEvent() || isDead() || stack.isEmpty()) return;
        // The remaining count is always 0 here; Bukkit passes how many would stay on the ground
        // after the pickup.
        if (!new EntityPickupItemEvent(player, this, 0).callEvent()) return;
        int before = stack.getAmount();
        Map<Integer, ItemStack> left = player.getInventory().addItem(stack.clone());
        int rest = left.isEmpty() ? 0 : left.get(0).getAmount();
        if (rest < before) player.getServer().show(player, "picked up", (before - rest) + "x " + stack.getType());
        if (rest == 0) remove();
        else stack.setAmount(rest);
    }
}

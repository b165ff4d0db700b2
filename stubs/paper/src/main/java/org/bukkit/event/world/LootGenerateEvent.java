// Stand-in for Bukkit's org.bukkit.event.world.LootGenerateEvent (see README): fired when a structure chest's loot
// is rolled (the stand-in rolls it when the chest is first broken); listeners may change the live loot list.
package org.bukkit.event.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class LootGenerateEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final World world;
    private final Entity entity;
    private final List<ItemStack> loot;
    private boolean cancelled;

    // Paper's constructor without holder, loot table, context and plugin flag (nothing here reads them).
    public LootGenerateEvent(World world, Entity entity, List<ItemStack> items) {
        this.world = world;
        this.entity = entity;
        this.loot = new ArrayList<>(items);
    }

    public World getWorld() { return world; }
    public Entity getEntity() { return entity; }
    public List<ItemStack> getLoot() { return loot; }

    public void setLoot(Collection<ItemStack> items) {
        loot.clear();
        if (items != null) loot.addAll(items);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}

// Stand-in for Paper's io.papermc.paper.event.entity.EntityMoveEvent: only the members the plug-in reads.
package io.papermc.paper.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityEvent;

public class EntityMoveEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancelled;

    /**
     * Drops from and to, which Paper's event returns from getFrom and getTo.
     */
    public EntityMoveEvent(LivingEntity entity, Location from, Location to) { super(entity); }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}

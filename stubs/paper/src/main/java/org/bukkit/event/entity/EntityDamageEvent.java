// Stand-in for Paper's org.bukkit.event.entity.EntityDamageEvent: only the members the plug-in reads.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final DamageCause cause;
    /**
     * Final with no setDamage, unlike Paper, so listeners can read the damage but not change it.
     */
    private final double damage;
    private boolean cancelled;

    // Paper's constructor without a DamageSource (deprecated there; nothing here reads the source).
    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() { return cause; }
    public double getDamage() { return damage; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum DamageCause { CAMPFIRE, CUSTOM, ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, FALL, FALLING_BLOCK, FIRE, FIRE_TICK, HOT_FLOOR, LAVA }
}

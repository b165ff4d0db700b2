// Stand-in for Paper's org.bukkit.event.entity.EntityDamageByEntityEvent: only the members the plug-in reads.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

// Like Paper's, it has no HandlerList of its own: it goes to EntityDamageEvent's listeners.
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    // Paper's constructor without a DamageSource (deprecated there; nothing here reads the source).
    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() { return damager; }
}

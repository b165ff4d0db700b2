// Stand-in for Paper's org.bukkit.event.entity.EntityPotionEffectEvent: only the members the plug-in reads.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;

public class EntityPotionEffectEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final PotionEffect oldEffect, newEffect;
    private final Cause cause;
    private final Action action;
    private boolean cancelled;

    /**
     * The override flag is dropped, so there is no isOverride or setOverride as in Paper; Cause
     * holds only some of Paper's causes.
     */
    public EntityPotionEffectEvent(LivingEntity livingEntity, PotionEffect oldEffect, PotionEffect newEffect, Cause cause, Action action, boolean override) {
        super(livingEntity);
        this.oldEffect = oldEffect;
        this.newEffect = newEffect;
        this.cause = cause;
        this.action = action;
    }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    public PotionEffect getOldEffect() { return oldEffect; }
    public PotionEffect getNewEffect() { return newEffect; }
    public Cause getCause() { return cause; }
    public Action getAction() { return action; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum Action { ADDED, CHANGED, CLEARED, REMOVED }

    public enum Cause { COMMAND, EXPIRATION, PLUGIN, POTION_DRINK }
}

// Stand-in for Paper's org.bukkit.entity.LivingEntity (see README): health, attributes, potion effects, damage and death
// with drops, fall/fire/lava/magma damage, and a mob's idle wandering; only the members callers use.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import io.papermc.paper.event.entity.EntityMoveEvent;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new ConcurrentHashMap<>();
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private volatile double health;
    private volatile Player killer;
    private volatile int killerUntil;
    private volatile boolean ai = true, dying;

    public LivingEntity(EntityType type, UUID uniqueId, Location location) {
        super(type, uniqueId, location);
        health = getMaxHealth();
    }

    // ---- attributes and health ----

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, defaultValue(a)));
    }

    protected double defaultValue(Attribute attribute) {
        return attribute == Attribute.MAX_HEALTH ? getType().getMaxHealth() : attribute.getDefaultValue();
    }

    protected double attribute(Attribute attribute) { return getAttribute(attribute).getValue(); }

    /** The value of MAX_HEALTH (deprecated in Paper, kept for the stand-in's own use). */
    public double getMaxHealth() { return attribute(Attribute.MAX_HEALTH); }

    /** As in vanilla, a lowered max health caps the health. */
    public double getHealth() { return Math.min(health, getMaxHealth()); }

    public void setHealth(double value) {
        if (value < 0 || value > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but is " + value);
        health = value;
        if (value <= 0) die(null, null);
    }

    @Override
    public boolean isDead() { return super.isDead() || health <= 0; }

    /** As vanilla: the player who hurt this entity within the last 100 ticks. */
    public Player getKiller() { return getTicksLived() <= killerUntil ? killer : null; }

    public void setKiller(Player killer) {
        this.killer = killer;
        killerUntil = getTicksLived() + 100;
    }

    public void setAI(boolean ai) { this.ai = ai; }

    /** Mobs do not pick up items in the stand-in. */
    public void setCanPickupItems(boolean pickup) {}

    @Override
    public double getWidth() { return 0.6 * attribute(Attribute.SCALE); }

    @Override
    public double getHeight() { return 1.8 * attribute(Attribute.SCALE); }

    // ---- damage, healing, death ----

    /** Damage with cause CUSTOM, as Paper's damage(double). */
    public void damage(double amount) { damage(amount, DamageCause.CUSTOM, null); }

    public void damage(double amount, Entity source) { damage(amount, source == null ? DamageCause.CUSTOM : DamageCause.ENTITY_ATTACK, source); }

    /**
     * Stand-in only: fires EntityDamageEvent (EntityDamageByEntityEvent with a damager) and, unless cancelled, takes the
     * damage; reaching 0 health is death. True when the damage was taken.
     */
    public boolean damage(double amount, DamageCause cause, Entity damager) {
        if (isDead() || !canTakeDamage()) return false;
        EntityDamageEvent event = damager != null ? new EntityDamageByEntityEvent(damager, this, cause, amount) : new EntityDamageEvent(this, cause, amount);
        if (!event.callEvent()) return false;
        if (damager instanceof Player player) setKiller(player);
        health = Math.max(0, getHealth() - event.getDamage());
        hurt(event.getDamage(), cause, damager);
        if (health <= 0) die(cause, damager);
        return true;
    }

    protected boolean canTakeDamage() { return !isInvulnerable(); }

    /** After damage was taken. */
    protected void hurt(double amount, DamageCause cause, Entity damager) {}

    public void heal(double amount) { heal(amount, RegainReason.CUSTOM); }

    /** As Paper: the amount must be positive; fires EntityRegainHealthEvent. */
    public void heal(double amount, RegainReason reason) {
        if (amount <= 0) throw new IllegalArgumentException("amount must be greater than 0");
        regain(amount, reason);
    }

    /** Stand-in only: fires EntityRegainHealthEvent and, unless cancelled, adds the health up to the max. */
    public boolean regain(double amount, RegainReason reason) {
        if (isDead()) return false;
        EntityRegainHealthEvent event = new EntityRegainHealthEvent(this, amount, reason);
        if (!event.callEvent()) return false;
        health = Math.max(0, Math.min(getMaxHealth(), getHealth() + event.getAmount()));
        return true;
    }

    /** Fires EntityDeathEvent; unless cancelled the drops fall as items (with experience) and the entity is gone. */
    protected void die(DamageCause cause, Entity damager) {
        if (dying || super.isDead()) return;
        dying = true;
        try {
            List<ItemStack> drops = new ArrayList<>();
            Material drop = getType().getDrop() == null ? null : Material.getMaterial(getType().getDrop());
            if (drop != null) drops.add(new ItemStack(drop, 1 + ThreadLocalRandom.current().nextInt(2)));
            if (!new EntityDeathEvent(this, drops).callEvent()) {
                health = Math.max(1, health);
                return;
            }
            dropAll(drops, getType() == EntityType.ARMOR_STAND ? 0 : 1 + ThreadLocalRandom.current().nextInt(5));
            Player by = getKiller();
            if (by != null) {
                by.award("adventure/root");
                by.award("adventure/kill_a_mob");
            }
            remove();
        } finally {
            dying = false;
        }
    }

    protected void dropAll(Collection<ItemStack> drops, int experience) {
        for (ItemStack item : drops) if (item != null && !item.isEmpty()) getWorld().dropItemNaturally(getLocation(), item);
        if (experience > 0) ((ExperienceOrb) getWorld().spawnEntity(getLocation(), EntityType.EXPERIENCE_ORB)).setExperience(experience);
    }

    @Override
    protected void outOfWorld() { if (!isDead()) setHealth(0); }

    @Override
    protected void land(float fallDistance) {
        double damage = Math.ceil((fallDistance - attribute(Attribute.SAFE_FALL_DISTANCE)) * attribute(Attribute.FALL_DAMAGE_MULTIPLIER));
        if (damage > 0) damage(damage, DamageCause.FALL, null);
    }

    @Override
    protected double gravityAcceleration() { return attribute(Attribute.GRAVITY); }

    /** Paper's attack: the ATTACK_DAMAGE value (a player's weapon adds to it) as ENTITY_ATTACK damage. */
    public void attack(Entity target) {
        if (target instanceof LivingEntity living) living.damage(attribute(Attribute.ATTACK_DAMAGE), DamageCause.ENTITY_ATTACK, this);
    }

    // ---- potion effects ----

    public boolean addPotionEffect(PotionEffect effect) { return addPotionEffect(effect, EntityPotionEffectEvent.Cause.PLUGIN); }

    /** Stand-in only: replaces a weaker or shorter effect of the type (EntityPotionEffectEvent with the cause); false when nothing changed. */
    public boolean addPotionEffect(PotionEffect effect, EntityPotionEffectEvent.Cause cause) {
        PotionEffect old = effects.get(effect.getType());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
            || old.getAmplifier() == effect.getAmplifier() && (old.isInfinite() || !effect.isInfinite() && old.getDuration() >= effect.getDuration()))) return false;
        EntityPotionEffectEvent.Action action = old == null ? EntityPotionEffectEvent.Action.ADDED : EntityPotionEffectEvent.Action.CHANGED;
        if (!new EntityPotionEffectEvent(this, old, effect, cause, action, true).callEvent()) return false;
        effects.put(effect.getType(), effect);
        if (old == null) effectShown("+" + effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() { return List.copyOf(effects.values()); }

    public void removePotionEffect(PotionEffectType type) { endEffect(type, EntityPotionEffectEvent.Cause.PLUGIN); }

    public boolean clearActivePotionEffects() {
        for (PotionEffectType type : effects.keySet()) endEffect(type, EntityPotionEffectEvent.Cause.PLUGIN);
        return effects.isEmpty();
    }

    private void endEffect(PotionEffectType type, EntityPotionEffectEvent.Cause cause) {
        PotionEffect old = effects.get(type);
        if (old == null || !new EntityPotionEffectEvent(this, old, null, cause, EntityPotionEffectEvent.Action.REMOVED, false).callEvent()) return;
        effects.remove(type, old);
        effectShown("-" + type);
    }

    /** Stand-in only: forgets the effects without events (a respawn). */
    protected void resetEffects() { effects.clear(); }

    /** Players print their effect changes. */
    protected void effectShown(String change) {}

    // ---- ticking ----

    @Override
    public void tick() {
        if (isDead()) return;
        for (PotionEffect effect : effects.values()) {
            // Regeneration heals 1 every 50 ticks, halved per level, as in vanilla.
            if (effect.getType() == PotionEffectType.REGENERATION && getTicksLived() % Math.max(1, 50 >> effect.getAmplifier()) == 0
                && getHealth() < getMaxHealth()) regain(1, RegainReason.MAGIC_REGEN);
            if (effect.isInfinite()) continue;
            if (effect.getDuration() <= 1) endEffect(effect.getType(), EntityPotionEffectEvent.Cause.EXPIRATION);
            else effects.replace(effect.getType(), effect, effect.withDuration(effect.getDuration() - 1));
        }
        if (getFireTicks() > 0 && getFireTicks() % 20 == 0) damage(1, DamageCause.FIRE_TICK, null);
        super.tick();
        if (isDead()) return;
        Location at = getLocation();
        Material feet = type(at.getWorld(), at.getX(), at.getY(), at.getZ());
        if (feet == Material.LAVA) {
            setFireTicks(Math.max(getFireTicks(), 300));
            if (getTicksLived() % 10 == 0) damage(4, DamageCause.LAVA, null);
        } else if (feet == Material.FIRE && getTicksLived() % 10 == 0) {
            setFireTicks(Math.max(getFireTicks(), 160));
            damage(1, DamageCause.FIRE, null);
        } else if (isOnGround() && !isSneakingOnMagma() && getTicksLived() % 20 == 0
            && type(at.getWorld(), at.getX(), at.getY() - 1, at.getZ()) == Material.MAGMA_BLOCK) {
            damage(1, DamageCause.HOT_FLOOR, null);
        }
        wander();
    }

    protected boolean isSneakingOnMagma() { return false; }

    /** A mob with AI now and then steps one block in a random direction (EntityMoveEvent). */
    private void wander() {
        if (!ai || this instanceof HumanEntity || this instanceof ArmorStand || getTicksLived() % 100 != Math.floorMod(getUniqueId().hashCode(), 100)) return;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        if (random.nextBoolean()) return;
        Location from = getLocation(), to = from.clone().add(random.nextInt(3) - 1, 0, random.nextInt(3) - 1);
        if (!solid(to.getWorld(), to.getX(), to.getY(), to.getZ()) && !to.equals(from) && physicsMove(from, to)) place(to);
    }

    @Override
    protected boolean physicsMove(Location from, Location to) {
        return new EntityMoveEvent(this, from.clone(), to.clone()).callEvent();
    }
}

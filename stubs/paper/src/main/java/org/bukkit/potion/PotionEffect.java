// Stand-in for Bukkit's org.bukkit.potion.PotionEffect (see README): an immutable effect with its duration in ticks.
package org.bukkit.potion;

import java.util.Objects;

public class PotionEffect {
    public static final int INFINITE_DURATION = -1;
    private final PotionEffectType type;
    private final int duration, amplifier;
    /**
     * Bukkit also has isAmbient() and hasParticles() plus a third flag for the icon; this stub
     * keeps only these two flags and gives them no getters.
     */
    private final boolean ambient, particles;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        if (type == null) throw new IllegalArgumentException("effect type cannot be null");
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }

    public PotionEffectType getType() { return type; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isInfinite() { return duration == INFINITE_DURATION; }

    public PotionEffect withDuration(int duration) { return new PotionEffect(type, duration, amplifier, ambient, particles); }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionEffect e && e.type == type && e.duration == duration && e.amplifier == amplifier && e.ambient == ambient && e.particles == particles;
    }

    @Override
    public int hashCode() { return Objects.hash(type, duration, amplifier, ambient, particles); }

    /** For the console: {@code SPEED 2 (12.5s)}, the level counted from 1. */
    @Override
    public String toString() { return type + " " + (amplifier + 1) + (isInfinite() ? " (infinite)" : " (" + duration / 20.0 + "s)"); }
}

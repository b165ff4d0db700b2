// Stand-in for Paper's org.bukkit.attribute.Attribute (see README): the 1.21.3+ attributes callers and the stand-in use,
// with their vanilla default and range.
package org.bukkit.attribute;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public final class Attribute implements Keyed {
    private static final List<Attribute> VALUES = new CopyOnWriteArrayList<>();
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20, 1, 1024);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage", 2, 0, 2048);
    public static final Attribute ATTACK_SPEED = new Attribute("attack_speed", 4, 0, 1024);
    public static final Attribute GRAVITY = new Attribute("gravity", 0.08, -1, 1);
    public static final Attribute SAFE_FALL_DISTANCE = new Attribute("safe_fall_distance", 3, -1024, 1024);
    public static final Attribute FALL_DAMAGE_MULTIPLIER = new Attribute("fall_damage_multiplier", 1, 0, 100);
    public static final Attribute SCALE = new Attribute("scale", 1, 0.0625, 16);

    private final NamespacedKey key;
    private final double defaultValue, min, max;

    private Attribute(String key, double defaultValue, double min, double max) {
        this.key = NamespacedKey.minecraft(key);
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        VALUES.add(this);
    }

    /**
     * Lists only the seven attributes above, whereas Paper's registry holds every vanilla
     * attribute.
     */
    public static List<Attribute> values() { return List.copyOf(VALUES); }

    @Override
    public NamespacedKey getKey() { return key; }

    public String name() { return key.getKey().toUpperCase(Locale.ROOT); }

    public double getDefaultValue() { return defaultValue; }

    /** Stand-in only: the value clamped into the attribute's vanilla range. */
    public double clamp(double value) { return Math.max(min, Math.min(max, value)); }

    @Override
    public String toString() { return name(); }
}

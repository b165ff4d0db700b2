// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment (see README): registry-like constants with their keys.
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public final class Enchantment implements Keyed {
    private static final List<Enchantment> VALUES = new ArrayList<>();
    /**
     * Only these eight exist in this stub; Bukkit defines a constant for every vanilla
     * enchantment.
     */
    public static final Enchantment PROTECTION = new Enchantment("protection"), SHARPNESS = new Enchantment("sharpness"),
        EFFICIENCY = new Enchantment("efficiency"), SILK_TOUCH = new Enchantment("silk_touch"),
        UNBREAKING = new Enchantment("unbreaking"), FORTUNE = new Enchantment("fortune"),
        INFINITY = new Enchantment("infinity"), MENDING = new Enchantment("mending");

    private final NamespacedKey key;

    private Enchantment(String name) {
        key = new NamespacedKey("minecraft", name);
        VALUES.add(this);
    }

    @Override
    public NamespacedKey getKey() { return key; }

    public static Enchantment[] values() { return VALUES.toArray(new Enchantment[0]); }

    @Override
    public String toString() { return key.toString(); }
}

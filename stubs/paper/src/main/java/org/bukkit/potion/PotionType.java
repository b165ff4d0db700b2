// Stand-in for Bukkit's org.bukkit.potion.PotionType (see README): the base vanilla potions (no long/strong variants)
// with the effects they give; its registry lists them.
package org.bukkit.potion;

import static org.bukkit.potion.PotionEffectType.*;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public enum PotionType implements Keyed {
    WATER, MUNDANE, THICK, AWKWARD, NIGHT_VISION(PotionEffectType.NIGHT_VISION), INVISIBILITY(PotionEffectType.INVISIBILITY),
    LEAPING(JUMP_BOOST), FIRE_RESISTANCE(PotionEffectType.FIRE_RESISTANCE), SWIFTNESS(SPEED), SLOWNESS(PotionEffectType.SLOWNESS),
    TURTLE_MASTER(PotionEffectType.SLOWNESS, RESISTANCE), WATER_BREATHING(PotionEffectType.WATER_BREATHING),
    HEALING(INSTANT_HEALTH), HARMING(INSTANT_DAMAGE), POISON(PotionEffectType.POISON), REGENERATION(PotionEffectType.REGENERATION),
    STRENGTH(PotionEffectType.STRENGTH), WEAKNESS(PotionEffectType.WEAKNESS), LUCK(PotionEffectType.LUCK),
    SLOW_FALLING(PotionEffectType.SLOW_FALLING), WIND_CHARGED(PotionEffectType.WIND_CHARGED), WEAVING(PotionEffectType.WEAVING),
    OOZING(PotionEffectType.OOZING), INFESTED(PotionEffectType.INFESTED);

    private final List<PotionEffect> effects;

    PotionType(PotionEffectType... types) {
        // Every non-instant effect gets 3600 ticks at amplifier 0, unlike vanilla, where poison
        // lasts 900 ticks and turtle master gives amplifiers 3 and 2 for 400 ticks.
        this.effects = Arrays.stream(types).map(t -> new PotionEffect(t, t.isInstant() ? 1 : 3600, 0)).toList();
    }

    public List<PotionEffect> getPotionEffects() { return effects; }

    @Override
    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }
}

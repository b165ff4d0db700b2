// Stand-in for Paper's org.bukkit.block.Biome (see README): registry-like constants; RegistryKey.BIOME lists values().
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public final class Biome implements Keyed {
    private static final List<Biome> VALUES = new ArrayList<>();
    /**
     * Only these constants exist, so values() and valueOf know no other vanilla biome;
     * valueOf("ICE_SPIKES") throws here although Paper has that biome.
     */
    public static final Biome PLAINS = of("PLAINS"), SUNFLOWER_PLAINS = of("SUNFLOWER_PLAINS"), FOREST = of("FOREST"),
        FLOWER_FOREST = of("FLOWER_FOREST"), BIRCH_FOREST = of("BIRCH_FOREST"), DARK_FOREST = of("DARK_FOREST"),
        TAIGA = of("TAIGA"), SNOWY_PLAINS = of("SNOWY_PLAINS"), SNOWY_TAIGA = of("SNOWY_TAIGA"), DESERT = of("DESERT"),
        SAVANNA = of("SAVANNA"), SAVANNA_PLATEAU = of("SAVANNA_PLATEAU"), BADLANDS = of("BADLANDS"), JUNGLE = of("JUNGLE"),
        SWAMP = of("SWAMP"), MANGROVE_SWAMP = of("MANGROVE_SWAMP"), BEACH = of("BEACH"), OCEAN = of("OCEAN"),
        RIVER = of("RIVER"), MEADOW = of("MEADOW"), CHERRY_GROVE = of("CHERRY_GROVE"), MUSHROOM_FIELDS = of("MUSHROOM_FIELDS"),
        STONY_PEAKS = of("STONY_PEAKS"), DRIPSTONE_CAVES = of("DRIPSTONE_CAVES"), NETHER_WASTES = of("NETHER_WASTES"),
        CRIMSON_FOREST = of("CRIMSON_FOREST"), WARPED_FOREST = of("WARPED_FOREST"), SOUL_SAND_VALLEY = of("SOUL_SAND_VALLEY"),
        BASALT_DELTAS = of("BASALT_DELTAS"), THE_END = of("THE_END"), END_HIGHLANDS = of("END_HIGHLANDS"),
        END_MIDLANDS = of("END_MIDLANDS"), SMALL_END_ISLANDS = of("SMALL_END_ISLANDS"), END_BARRENS = of("END_BARRENS"),
        THE_VOID = of("THE_VOID");

    private final String name;
    private final NamespacedKey key;

    private Biome(String name) {
        this.name = name;
        this.key = NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT));
    }

    private static Biome of(String name) {
        Biome biome = new Biome(name);
        VALUES.add(biome);
        return biome;
    }

    public static Biome[] values() { return VALUES.toArray(new Biome[0]); }

    public static Biome valueOf(String name) {
        return VALUES.stream().filter(b -> b.name.equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException(name));
    }

    public String name() { return name; }

    @Override
    public NamespacedKey getKey() { return key; }

    @Override
    public String toString() { return name; }
}

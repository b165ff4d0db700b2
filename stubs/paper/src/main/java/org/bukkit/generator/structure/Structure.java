// Stand-in for Paper's org.bukkit.generator.structure.Structure (see README): registry-like constants;
// RegistryKey.STRUCTURE lists values().
package org.bukkit.generator.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/**
 * Only a key is kept per constant; Paper's also has getStructureType.
 */
public final class Structure implements Keyed {
    private static final List<Structure> VALUES = new ArrayList<>();
    public static final Structure VILLAGE_PLAINS = of("VILLAGE_PLAINS"), VILLAGE_TAIGA = of("VILLAGE_TAIGA"),
        VILLAGE_SAVANNA = of("VILLAGE_SAVANNA"), DESERT_PYRAMID = of("DESERT_PYRAMID"), JUNGLE_PYRAMID = of("JUNGLE_PYRAMID"),
        IGLOO = of("IGLOO"), SWAMP_HUT = of("SWAMP_HUT"), SHIPWRECK_BEACHED = of("SHIPWRECK_BEACHED"),
        PILLAGER_OUTPOST = of("PILLAGER_OUTPOST"), RUINED_PORTAL = of("RUINED_PORTAL"), MINESHAFT = of("MINESHAFT"),
        STRONGHOLD = of("STRONGHOLD"), FORTRESS = of("FORTRESS"), BASTION_REMNANT = of("BASTION_REMNANT"),
        END_CITY = of("END_CITY");

    private final NamespacedKey key;

    private Structure(String name) { this.key = NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT)); }

    private static Structure of(String name) {
        Structure structure = new Structure(name);
        VALUES.add(structure);
        return structure;
    }

    /**
     * No Paper counterpart; returns a new array in declaration order.
     */
    public static Structure[] values() { return VALUES.toArray(new Structure[0]); }

    @Override
    public NamespacedKey getKey() { return key; }

    @Override
    public String toString() { return key.toString(); }
}

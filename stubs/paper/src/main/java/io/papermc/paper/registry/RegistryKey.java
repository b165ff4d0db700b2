// Stand-in for Paper's io.papermc.paper.registry.RegistryKey (see README).
package io.papermc.paper.registry;

import org.bukkit.Keyed;
import org.bukkit.block.Biome;
import org.bukkit.generator.structure.Structure;
import org.bukkit.potion.PotionType;

/**
 * This stub defines only these three keys, where Paper has one per registry.
 */
public final class RegistryKey<T extends Keyed> {
    public static final RegistryKey<Biome> BIOME = new RegistryKey<>("worldgen/biome");
    public static final RegistryKey<Structure> STRUCTURE = new RegistryKey<>("worldgen/structure");
    public static final RegistryKey<PotionType> POTION = new RegistryKey<>("potion");

    private final String path;

    private RegistryKey(String path) { this.path = path; }

    @Override
    public String toString() { return "minecraft:" + path; }
}

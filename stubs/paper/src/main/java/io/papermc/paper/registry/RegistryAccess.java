// Stand-in for Paper's io.papermc.paper.registry.RegistryAccess (see README).
package io.papermc.paper.registry;

import java.util.Arrays;
import org.bukkit.Keyed;
import org.bukkit.Registry;
import org.bukkit.block.Biome;
import org.bukkit.generator.structure.Structure;
import org.bukkit.potion.PotionType;

/**
 * This stub has only three registries, biome, structure and potion; any other key throws
 * IllegalArgumentException, while Paper serves many more.
 */
public final class RegistryAccess {
    private static final RegistryAccess INSTANCE = new RegistryAccess();
    private static final Registry<Biome> BIOMES = new Registry.SimpleRegistry<>(() -> Arrays.asList(Biome.values()));
    private static final Registry<Structure> STRUCTURES = new Registry.SimpleRegistry<>(() -> Arrays.asList(Structure.values()));
    private static final Registry<PotionType> POTIONS = new Registry.SimpleRegistry<>(() -> Arrays.asList(PotionType.values()));

    public static RegistryAccess registryAccess() { return INSTANCE; }

    @SuppressWarnings("unchecked")
    public <T extends Keyed> Registry<T> getRegistry(RegistryKey<T> key) {
        if (key == RegistryKey.BIOME) return (Registry<T>) BIOMES;
        if (key == RegistryKey.STRUCTURE) return (Registry<T>) STRUCTURES;
        if (key == RegistryKey.POTION) return (Registry<T>) POTIONS;
        throw new IllegalArgumentException("No registry " + key);
    }
}

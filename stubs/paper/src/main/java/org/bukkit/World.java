// Stand-in for Bukkit's org.bukkit.World (see README): implemented by org.bukkit.craftbukkit.CraftWorld.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;
import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.inventory.ItemStack;

public interface World extends WorldInfo, Keyed {
    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    int getHighestBlockYAt(int x, int z);

    int getHighestBlockYAt(int x, int z, HeightMap heightMap);

    Block getHighestBlockAt(int x, int z, HeightMap heightMap);

    Block getHighestBlockAt(Location location);

    Chunk getChunkAt(int x, int z);

    Chunk getChunkAt(Location location);

    Chunk[] getLoadedChunks();

    Biome getBiome(int x, int y, int z);

    /** The structures that intersect the chunk at chunk coordinates x, z. */
    Collection<GeneratedStructure> getStructures(int x, int z);

    List<Entity> getEntities();

    List<LivingEntity> getLivingEntities();

    List<Player> getPlayers();

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    Entity spawnEntity(Location location, EntityType type);

    <T extends Entity> T spawn(Location location, Class<T> clazz);

    Item dropItem(Location location, ItemStack item);

    Item dropItemNaturally(Location location, ItemStack item);

    Location getSpawnLocation();

    File getWorldFolder();

    WorldBorder getWorldBorder();

    boolean isUltraWarm();

    <T> boolean setGameRule(GameRule<T> rule, T newValue);

    enum Environment { NORMAL, NETHER, THE_END, CUSTOM }
}

// Stand-in for Bukkit's org.bukkit.block.Block (see README): implemented by org.bukkit.craftbukkit.block.CraftBlock.
package org.bukkit.block;

import java.util.Collection;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();

    void setType(Material type);

    void setType(Material type, boolean applyPhysics);

    BlockData getBlockData();

    void setBlockData(BlockData data);

    void setBlockData(BlockData data, boolean applyPhysics);

    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    Chunk getChunk();

    Biome getBiome();

    Block getRelative(BlockFace face);

    boolean isEmpty();

    boolean isSolid();

    Collection<ItemStack> getDrops(ItemStack tool);

    Collection<ItemStack> getDrops(ItemStack tool, Entity entity);

    boolean breakNaturally();

    boolean breakNaturally(ItemStack tool, boolean triggerEffect, boolean dropExperience);
}

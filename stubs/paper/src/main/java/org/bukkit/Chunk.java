// Stand-in for Bukkit's org.bukkit.Chunk (see README): a 16x16 column of a CraftWorld; one object per chunk.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getZ() { return z; }

    public long getChunkKey() { return getChunkKey(x, z); }

    public static long getChunkKey(int x, int z) { return (long) x & 0xffffffffL | ((long) z & 0xffffffffL) << 32; }

    /** x and z are 0..15 inside the chunk, y is the world height. */
    public Block getBlock(int x, int y, int z) { return world.getBlockAt((this.x << 4) + x, y, (this.z << 4) + z); }

    public Entity[] getEntities() {
        return world.getEntities().stream().filter(e -> {
            Location l = e.getLocation();
            return l.getBlockX() >> 4 == x && l.getBlockZ() >> 4 == z;
        }).toArray(Entity[]::new);
    }

    @Override
    public String toString() { return "Chunk{world=" + world.getName() + ",x=" + x + ",z=" + z + "}"; }
}

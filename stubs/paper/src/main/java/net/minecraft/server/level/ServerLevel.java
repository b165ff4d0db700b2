// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (see README): what CraftWorld.getHandle() returns.
package net.minecraft.server.level;

import org.bukkit.craftbukkit.CraftWorld;

public class ServerLevel {
    private final CraftWorld world;

    public ServerLevel(CraftWorld world) { this.world = world; }

    public CraftWorld getWorld() { return world; }
}

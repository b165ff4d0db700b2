// Stand-in for Bukkit's org.bukkit.Location (see README): a mutable position in a world, with Paper's helpers.
package org.bukkit;

import java.util.Collection;
import java.util.Objects;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public void setWorld(World world) { this.world = world; }
    public double getX() { return x; }
    public void setX(double x) { this.x = x; }
    public double getY() { return y; }
    public void setY(double y) { this.y = y; }
    public double getZ() { return z; }
    public void setZ(double z) { this.z = z; }
    public float getYaw() { return yaw; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public float getPitch() { return pitch; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Block getBlock() { return world.getBlockAt(this); }

    public Chunk getChunk() { return world.getChunkAt(this); }

    public Location set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Location add(double x, double y, double z) { return set(this.x + x, this.y + y, this.z + z); }

    public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }

    public Location subtract(double x, double y, double z) { return add(-x, -y, -z); }

    /**
     * This stub measures any two locations, even across worlds or with a null world, where Bukkit
     * throws IllegalArgumentException in those cases.
     */
    public double distanceSquared(Location o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distance(Location o) { return Math.sqrt(distanceSquared(o)); }

    /** Paper: the block corner, keeping yaw and pitch. */
    public Location toBlockLocation() { return clone().set(getBlockX(), getBlockY(), getBlockZ()); }

    /** Paper: the middle of the block (x, y and z + 0.5). */
    public Location toCenterLocation() { return clone().set(getBlockX() + 0.5, getBlockY() + 0.5, getBlockZ() + 0.5); }

    /** Paper: the same x/z at the height of the highest non-air block there. */
    public Location toHighestLocation() {
        Location l = clone();
        l.y = world.getHighestBlockYAt(getBlockX(), getBlockZ(), HeightMap.WORLD_SURFACE);
        return l;
    }

    /** Paper: the players in the box reaching radius blocks out from here on each axis. */
    public Collection<Player> getNearbyPlayers(double radius) {
        return world.getNearbyEntities(this, radius, radius, radius).stream()
            .filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    @Override
    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Coordinates are compared with ==, so 0.0 matches -0.0 and NaN never matches, where
        // Bukkit compares the bits of each double.
        return o instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z && l.yaw == yaw && l.pitch == pitch;
    }

    @Override
    public int hashCode() { return Objects.hash(world == null ? null : world.getName(), x, y, z, yaw, pitch); }

    @Override
    public String toString() {
        return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }
}

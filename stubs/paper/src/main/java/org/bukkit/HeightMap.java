// Stand-in for Bukkit's org.bukkit.HeightMap (see README): which block counts as the top of a column.
package org.bukkit;

public enum HeightMap {
    /** Highest non-air block. */
    WORLD_SURFACE,
    /** Highest solid or liquid block. */
    MOTION_BLOCKING,
    /** Highest solid block. */
    OCEAN_FLOOR
}

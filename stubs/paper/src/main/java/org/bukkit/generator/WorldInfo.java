// Stand-in for Bukkit's org.bukkit.generator.WorldInfo (see README).
package org.bukkit.generator;

import java.util.UUID;
import org.bukkit.World;

public interface WorldInfo {
    String getName();

    UUID getUID();

    World.Environment getEnvironment();

    long getSeed();

    int getMinHeight();

    int getMaxHeight();
}

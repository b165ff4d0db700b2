// Stand-in for Bukkit's org.bukkit.block.data.BlockData (see README): implemented by CraftBlockData.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();

    /** e.g. minecraft:pointed_dripstone[thickness=tip,vertical_direction=down] */
    String getAsString();

    BlockData clone();
}

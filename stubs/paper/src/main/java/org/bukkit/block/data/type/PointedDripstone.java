// Stand-in for Bukkit's org.bukkit.block.data.type.PointedDripstone (see README).
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

public interface PointedDripstone extends BlockData {
    Thickness getThickness();

    void setThickness(Thickness thickness);

    BlockFace getVerticalDirection();

    void setVerticalDirection(BlockFace direction);

    enum Thickness { TIP_MERGE, TIP, FRUSTUM, MIDDLE, BASE }
}

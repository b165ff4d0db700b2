// Stand-in for Bukkit's org.bukkit.block.BlockState (see README): a block's data captured at one moment.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public class BlockState {
    private final Block block;
    private final BlockData data;

    public BlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    public Block getBlock() { return block; }

    public BlockData getBlockData() { return data.clone(); }

    /** Puts the captured data back into the world. */
    public boolean update(boolean force) {
        block.setBlockData(data);
        return true;
    }
}

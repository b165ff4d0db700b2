/*
 * Pairs a block with the block data it had before breaking, for undo to restore.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import org.bukkit.block.Block
import org.bukkit.block.data.BlockData

data class RewindBlockBreakTrigger(
    val oldData: BlockData,
    val block: Block
)

/*
 * Pairs a block with the block data it held before placement, for undo to restore.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import org.bukkit.block.Block
import org.bukkit.block.data.BlockData

data class RewindBlockPlaceTrigger(
    val oldData: BlockData,
    val block: Block
)

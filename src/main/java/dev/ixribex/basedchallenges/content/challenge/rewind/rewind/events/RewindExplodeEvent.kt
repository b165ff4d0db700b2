/*
 * Reverts an explosion by restoring every recorded block location to the block data it had before.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import java.util.UUID
import org.bukkit.Location
import org.bukkit.block.data.BlockData

class RewindExplodeEvent(
    oldBlocks: Map<Location, BlockData>
) : RewindEvent<Map<Location, BlockData>>(oldBlocks) {
    override fun undo(uuid: UUID) {
        // The lambda's data shadows the field, so each entry's block gets its own stored data; an
        // empty map restores nothing.
        data.forEach { (loc, data) ->
            loc.block.blockData = data
        }
    }
}

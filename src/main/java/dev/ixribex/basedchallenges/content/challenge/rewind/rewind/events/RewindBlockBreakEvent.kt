/*
 * Reverts a block break by putting back the block data that was saved when the break was recorded.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import java.util.UUID

class RewindBlockBreakEvent(
    rewindBlockBreakTrigger: RewindBlockBreakTrigger
) : RewindEvent<RewindBlockBreakTrigger>(rewindBlockBreakTrigger) {
    /**
     * Ignores the UUID and writes the stored old block data straight back onto the same block.
     */
    override fun undo(uuid: UUID) {
        data.block.blockData = data.oldData
    }
}

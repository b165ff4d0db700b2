/*
 * Reverts a block placement by putting back the block data that was saved when the placement was
 * recorded.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import java.util.UUID

class RewindBlockPlaceEvent(
    rewindBlockPlaceTrigger: RewindBlockPlaceTrigger
) : RewindEvent<RewindBlockPlaceTrigger>(rewindBlockPlaceTrigger) {
    /**
     * Ignores the UUID; like the break event, it writes the stored old data back onto the stored
     * block.
     */
    override fun undo(uuid: UUID) {
        data.block.blockData = data.oldData
    }
}

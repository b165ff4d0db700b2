/*
 * Base for a recorded change that undo reverts, given a player's UUID; the value to restore is
 * kept in data.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind

import java.util.UUID

abstract class RewindEvent<T>(
    protected val data: T
) {
    abstract fun undo(uuid: UUID)
}

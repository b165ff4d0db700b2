/*
 * Keeps a single BasedPlayer for each UUID, creating and storing it the first time that UUID is
 * looked up.
 */
package dev.ixribex.basedchallenges.player

import java.util.UUID

object BasedPlayerManager {
    private val basedPlayers = mutableSetOf<BasedPlayer>()

    fun getBasedPlayer(uuid: UUID): BasedPlayer {
        // Scans the stored set in order and stores any new entry for good.
        return basedPlayers.firstOrNull{ it.uuid == uuid } ?: run {
            val newBasedPlayer = BasedPlayer(uuid)
            basedPlayers.add(newBasedPlayer)
            newBasedPlayer
        }
    }
}

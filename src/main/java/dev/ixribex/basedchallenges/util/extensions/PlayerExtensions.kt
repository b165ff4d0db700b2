/*
 * Connects a Bukkit Player to its BasedPlayer, looked up in BasedPlayerManager by UUID, and
 * exposes that record's spectator flag directly on Player.
 */
package dev.ixribex.basedchallenges.util.extensions

import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.player.BasedPlayerManager
import org.bukkit.entity.Player

class PlayerExtensions {
    companion object {
        fun Player.getBasedPlayer(): BasedPlayer {
            return BasedPlayerManager.getBasedPlayer(uniqueId)
        }

        val Player.isSpectator: Boolean
            get() = getBasedPlayer().isSpectator
    }
}

/*
 * Gives HumanEntity the spectator flag of its BasedPlayer, reached by casting the entity to Player
 * first.
 */
package dev.ixribex.basedchallenges.util.extensions

import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import org.bukkit.entity.HumanEntity
import org.bukkit.entity.Player

class HumanEntityExtensions {
    companion object {
        val HumanEntity.isSpectator: Boolean
            get() = (this as Player).getBasedPlayer().isSpectator
    }
}

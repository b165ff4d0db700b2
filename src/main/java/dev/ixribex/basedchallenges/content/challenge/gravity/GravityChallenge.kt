/*
 * Scales gravity for each online non-spectator player by a persisted multiplier when the challenge
 * starts. It also changes their safe fall distance in inverse proportion. cleanupContent mirrors
 * startContent but writes the fixed base values 0.08 and 3.0, not whatever the players had before.
 */
package dev.ixribex.basedchallenges.content.challenge.gravity

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import org.bukkit.Bukkit
import org.bukkit.attribute.Attribute
import org.bukkit.entity.Player

class GravityChallenge : Challenge() {
    /**
     * Multiplier with a default of 1.0, range-checked by NumberValidator between 0.0 and 10.0.
     */
    private val gravity by PersistentData(1.0, true, NumberValidator(0.0, 10.0))

    override suspend fun startContent() {

        // A multiplier of 1.0 gives 0.08, the same base value cleanup restores; 2.0 gives 0.16.
        val scaledGravity = 0.08 * gravity

        Bukkit.getOnlinePlayers()
            .filterNot { it.isSpectator }
            .forEach { player: Player ->

                val gravityAttribute = player.getAttribute(Attribute.GRAVITY)!!
                gravityAttribute.baseValue = scaledGravity

                val safeFallAttribute = player.getAttribute(Attribute.SAFE_FALL_DISTANCE)!!
                // Inverse scaling: a multiplier of 2.0 gives a safe fall distance of 1.5, and 0.5
                // gives 6.0.
                safeFallAttribute.baseValue = 3 / gravity

            }
    }

    override fun cleanupContent() {
        Bukkit.getOnlinePlayers()
            .filterNot { it.isSpectator }
            .forEach { player: Player ->

                val gravityAttribute = player.getAttribute(Attribute.GRAVITY)!!
                gravityAttribute.baseValue = 0.08

                val safeFallAttribute = player.getAttribute(Attribute.SAFE_FALL_DISTANCE)!!
                safeFallAttribute.baseValue = 3.0

            }
    }
}

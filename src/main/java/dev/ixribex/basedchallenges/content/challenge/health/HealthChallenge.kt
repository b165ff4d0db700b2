/*
 * Sets each online non-spectator player's max health to a persisted value at challenge start and
 * fills their current health to match. On cleanup it writes 20 back to both.
 */
package dev.ixribex.basedchallenges.content.challenge.health

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import org.bukkit.Bukkit
import org.bukkit.attribute.Attribute

class HealthChallenge : Challenge() {
    private val health by PersistentData(20, true, NumberValidator(1))

    override suspend fun startContent() {
        Bukkit.getOnlinePlayers()
            .filterNot { it.isSpectator }
            .forEach {
                val attribute = it.getAttribute(Attribute.MAX_HEALTH)!!
                attribute.baseValue = health.toDouble()
                // Current health is set after the maximum because Bukkit rejects a health above
                // the player's max; this also leaves players at full health.
                it.health = health.toDouble()
            }
    }

    override fun cleanupContent() {
        Bukkit.getOnlinePlayers()
            .filterNot { it.isSpectator }
            .forEach {
                val attribute = it.getAttribute(Attribute.MAX_HEALTH)!!
                attribute.baseValue = 20.0
                // The same order matters here: raising the max to 20 first keeps 20.0 in range
                // when the challenge value was lower.
                it.health = 20.0
            }
    }
}

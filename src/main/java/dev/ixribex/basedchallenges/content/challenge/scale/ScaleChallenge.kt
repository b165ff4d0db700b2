/*
 * Sets the scale attribute of every non-spectator online player to a stored value when the
 * challenge starts, and sets it back to 1.0 on cleanup, which is the attribute's normal default.
 */
package dev.ixribex.basedchallenges.content.challenge.scale

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import org.bukkit.Bukkit
import org.bukkit.attribute.Attribute

class ScaleChallenge : Challenge() {
    /**
     * Defaults to 1.0 and is checked by a NumberValidator given 0.06 and 16.0.
     */
    private val scale by PersistentData(1.0, true, NumberValidator(0.06, 16.0))

    override suspend fun startContent() {
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            // The non-null assertion throws if a player has no scale attribute.
            val attribute = it.getAttribute(Attribute.SCALE)!!
            attribute.baseValue = scale
        }
    }

    override fun cleanupContent() {
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            val attribute = it.getAttribute(Attribute.SCALE)!!
            attribute.baseValue = 1.0
        }
    }
}

/*
 * Reverts hunger changes by setting a player's food level back to the stored value.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import java.util.UUID
import org.bukkit.Bukkit

class RewindFoodLevelEvent(
    foodLevel: Int
) : RewindEvent<Int>(foodLevel) {
    override fun undo(uuid: UUID) {
        // Skips silently when the player is not online, since getPlayer returns null.
        val player = Bukkit.getPlayer(uuid) ?: return
        player.foodLevel = data
    }
}

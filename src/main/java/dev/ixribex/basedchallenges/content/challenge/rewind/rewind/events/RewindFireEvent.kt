/*
 * Reverts burning by setting a player's fire ticks back to the stored duration.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import java.util.UUID
import org.bukkit.Bukkit

class RewindFireEvent(
    duration: Int
) : RewindEvent<Int>(duration) {
    override fun undo(uuid: UUID) {
        // Skips silently when the player is not online, since getPlayer returns null.
        val player = Bukkit.getPlayer(uuid) ?: return
        player.fireTicks = data
    }
}

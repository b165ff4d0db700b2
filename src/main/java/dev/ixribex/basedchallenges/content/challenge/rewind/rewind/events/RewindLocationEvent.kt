/*
 * Reverts movement by teleporting the player back to the stored location.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import java.util.UUID
import org.bukkit.Bukkit
import org.bukkit.Location

class RewindLocationEvent(
    location: Location
) : RewindEvent<Location>(location) {
    override fun undo(uuid: UUID) {
        // Skips silently when the player is not online, since getPlayer returns null then.
        val player = Bukkit.getPlayer(uuid) ?: return
        player.teleport(data)
    }
}

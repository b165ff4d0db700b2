/*
 * Reverts damage by setting a player's health back to the value saved before the hit.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import java.util.UUID
import org.bukkit.Bukkit

class RewindDamageEvent(
    oldHealth: Double
) : RewindEvent<Double>(oldHealth) {
    override fun undo(uuid: UUID) {
        // Bukkit.getPlayer returns null when no online player has this UUID, so the undo then does
        // nothing.
        val player = Bukkit.getPlayer(uuid) ?: return
        player.health = data
    }
}

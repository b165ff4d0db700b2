/*
 * Reverts a hotbar switch by selecting the stored held item slot again.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events

import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import java.util.UUID
import org.bukkit.Bukkit

class RewindItemHeldEvent(
    slot: Int
) : RewindEvent<Int>(slot) {
    override fun undo(uuid: UUID) {
        // Skips silently when the player is not online; the slot is a hotbar index from 0 to 8.
        val player = Bukkit.getPlayer(uuid) ?: return
        player.inventory.heldItemSlot = data
    }
}

/*
 * While syncHotbar is on, moves every other online non-spectator's selected hotbar slot to the
 * slot a non-spectating player has just switched to.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerItemHeldEvent

class HotbarListener(
    priority: EventPriority,
    ignoreCancelled: Boolean,
    private val challenge: SyncChallenge
) : KListener<PlayerItemHeldEvent>(priority, ignoreCancelled) {

    override fun onEvent(event: Event) {
        event as PlayerItemHeldEvent

        if (!challenge.syncHotbar) return

        if (event.player.isSpectator) return

        Bukkit.getOnlinePlayers().filterNot { it.isSpectator || it.uniqueId == event.player.uniqueId }.forEach {
            // newSlot is the hotbar index being switched to, and it is copied unchanged. Switching
            // to slot 4 selects slot 4 for everyone else.
            it.inventory.heldItemSlot = event.newSlot
        }
    }
}

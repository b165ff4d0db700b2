/*
 * While syncHealth is on, passes a non-spectating player's health regain on to every other online
 * non-spectator. It works together with the damage listener, which is gated by the same flag.
 * Regain from any reason except CUSTOM is relayed.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityRegainHealthEvent

class HealthGainListener(
    priority: EventPriority,
    ignoreCancelled: Boolean,
    private val challenge: SyncChallenge
) : KListener<EntityRegainHealthEvent>(priority, ignoreCancelled) {

    override fun onEvent(event: Event) {
        event as EntityRegainHealthEvent

        if (!challenge.syncHealth) return
        // Heals applied by the sync itself use CUSTOM and are not propagated again
        if (event.regainReason == EntityRegainHealthEvent.RegainReason.CUSTOM) return
        if (event.entity !is Player) return
        val player = event.entity as Player

        if (player.isSpectator) return

        Bukkit.getOnlinePlayers().filterNot { it.isSpectator || it.uniqueId == player.uniqueId }.forEach {
            // The same amount is added rather than a shared target set. A 2.0 regain adds 2.0 to
            // each player, so existing health gaps between players remain.
            it.heal(event.amount, EntityRegainHealthEvent.RegainReason.CUSTOM)
        }
    }
}

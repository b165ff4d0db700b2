package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityDamageEvent

/**
 * Mirrors damage taken by one player onto every other online non-spectator player.
 */
class DamageListener(
    priority: EventPriority,
    ignoreCancelled: Boolean,
    private val challenge: SyncChallenge
) : KListener<EntityDamageEvent>(priority, ignoreCancelled) {

    override fun onEvent(event: Event) {
        event as EntityDamageEvent

        if (!challenge.syncHealth) return
        if (event.entity !is Player) return
        val player = event.entity as Player

        if (player.isSpectator) return

        Bukkit.getOnlinePlayers().filterNot { it.isSpectator || it.uniqueId == player.uniqueId }.forEach {
            // Damage is taken off the health directly, e.g. 4.0 damage leaves 16.0 of 20.0; unlike
            // damage() this fires no damage event that would echo it back.
            it.health = (it.health - event.damage).coerceAtLeast(0.0)
        }
    }
}

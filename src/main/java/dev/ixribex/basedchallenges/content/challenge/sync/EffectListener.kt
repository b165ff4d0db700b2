/*
 * Copies a non-spectating player's potion effect changes to every other online non-spectator while
 * syncEffects is on. Added or changed effects are applied as given. Removed or cleared ones are
 * removed by type, so the others lose that effect whatever its level or duration.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityPotionEffectEvent

class EffectListener(
    priority: EventPriority,
    ignoreCancelled: Boolean,
    private val challenge: SyncChallenge
) : KListener<EntityPotionEffectEvent>(priority, ignoreCancelled) {

    override fun onEvent(event: Event) {
        event as EntityPotionEffectEvent

        if (!challenge.syncEffects) return
        // Effects that plugins apply, including the addPotionEffect calls below, carry the PLUGIN
        // cause, so skipping them stops mirrored changes from echoing back.
        if (event.cause == EntityPotionEffectEvent.Cause.PLUGIN) return
        if (event.entity !is Player) return
        val player = event.entity as Player

        if (player.isSpectator) return

        Bukkit.getOnlinePlayers().filterNot { it.isSpectator || it.uniqueId == player.uniqueId }.forEach {
            // Because forEach is inline, ?: return leaves onEvent itself, so a missing new or old
            // effect ends the whole loop.
            when (event.action) {
                EntityPotionEffectEvent.Action.ADDED,
                EntityPotionEffectEvent.Action.CHANGED -> it.addPotionEffect(event.newEffect ?: return)
                EntityPotionEffectEvent.Action.REMOVED,
                EntityPotionEffectEvent.Action.CLEARED -> it.removePotionEffect(event.oldEffect?.type ?: return)
            }
        }
    }
}

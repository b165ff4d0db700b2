/*
 * While the modification runs, it cancels interactions by non-player entities, player clicks on
 * blocks and in the air, and player clicks on entities. The one exception is a player whose
 * isSpectator is true. The three listeners are active from startModification until
 * stopModification.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.PregameModification
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.event.register
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityInteractEvent
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.event.player.PlayerInteractEvent

object NoInteractModification: PregameModification() {
    /**
     * With ignoreCancelled set, events another handler already cancelled never reach these
     * listeners; the player's clicks are the exception, since a click in the air arrives
     * already cancelled and its item is still used unless cancelled again here.
     */
    private val entityInteractEvent = object: KListener<EntityInteractEvent>(priority = EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: EntityInteractEvent) {
            // A spectating player returns early; any other entity, player or not, is cancelled.
            // The cast is repeated because event.entity is a Java getter, which Kotlin cannot
            // smart-cast.
            if (event.entity is Player && (event.entity as Player).isSpectator) return

            event.isCancelled = true
        }
    }

    private val playerInteractEvent = object: KListener<PlayerInteractEvent>(priority = EventPriority.NORMAL, ignoreCancelled = false) {
        override fun onEvent(event: PlayerInteractEvent) {
            val player = event.player
            if (player.isSpectator) return

            // Cancelling a PlayerInteractEvent denies both the clicked block's use and the held
            // item's use.
            event.isCancelled = true
        }
    }

    private val playerEntityEvent = object: KListener<PlayerInteractEntityEvent>(priority = EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: PlayerInteractEntityEvent) {
            val player = event.player
            // Spectators may still click entities; everyone else's entity click is cancelled
            // below.
            if (player.isSpectator) return

            event.isCancelled = true
        }
    }

    override suspend fun startModification() {
        entityInteractEvent.register()
        playerInteractEvent.register()
        playerEntityEvent.register()
    }

    override fun stopModification() {
        // unregisterAll removes this listener object from every handler list it was added to.
        HandlerList.unregisterAll(entityInteractEvent)
        HandlerList.unregisterAll(playerInteractEvent)
        HandlerList.unregisterAll(playerEntityEvent)
    }
}

/*
 * Stops non-spectators from placing blocks during the pregame. startModification registers the
 * singleton listener with Bukkit through NoBlockPlaceListenExecutor, under the plugin that loaded
 * BasedUtils. stopModification removes that same listener from every handler list.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.PregameModification
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.plugin.java.JavaPlugin

object NoBlockPlaceModification : PregameModification() {
    private val blockPlaceEvent = object : KListener<BlockPlaceEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as BlockPlaceEvent

            // Spectators are left alone; any other player's placement is cancelled, so no block
            // appears.
            if (!event.player.isSpectator) {
                event.isCancelled = true
            }
        }
    }

    override suspend fun startModification() {
        val listener = this.blockPlaceEvent
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

        // Priority and ignoreCancelled are taken from the KListener, so when ignoreCancelled is
        // true, placements already cancelled by another handler never reach onEvent.
        plugin.server.pluginManager.registerEvent(
            BlockPlaceEvent::class.java,
            listener,
            listener.priority,
            NoBlockPlaceListenExecutor(
                listener
            ),
            plugin,
            listener.ignoreCancelled
        )
    }

    override fun stopModification() {
        HandlerList.unregisterAll(this.blockPlaceEvent)
    }
}

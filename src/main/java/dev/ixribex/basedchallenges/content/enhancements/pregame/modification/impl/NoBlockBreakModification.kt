/*
 * Stops non-spectators from breaking blocks during the pregame. startModification registers the
 * singleton listener with Bukkit through NoBlockBreakListenExecutor, under the plugin that loaded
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
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.plugin.java.JavaPlugin

object NoBlockBreakModification : PregameModification() {
    private val blockBreakEvent = object : KListener<BlockBreakEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as BlockBreakEvent

            val player = event.player

            // Spectators are left alone; any other player's break is cancelled, so the block stays
            // in place.
            if (!player.isSpectator) {
                event.isCancelled = true
            }
        }
    }

    override suspend fun startModification() {
        val listener = this.blockBreakEvent
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

        // Priority and ignoreCancelled are taken from the KListener, so when ignoreCancelled is
        // true, breaks already cancelled by another handler never reach onEvent.
        plugin.server.pluginManager.registerEvent(
            BlockBreakEvent::class.java,
            listener,
            listener.priority,
            NoBlockBreakListenExecutor(
                listener
            ),
            plugin,
            listener.ignoreCancelled
        )
    }

    override fun stopModification() {
        HandlerList.unregisterAll(this.blockBreakEvent)
    }
}

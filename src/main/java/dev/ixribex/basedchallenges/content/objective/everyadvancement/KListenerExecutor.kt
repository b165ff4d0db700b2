/*
 * Passes Bukkit advancement-done events to a KListener so it can be registered through the plugin
 * manager.
 */
package dev.ixribex.basedchallenges.content.objective.everyadvancement

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerAdvancementDoneEvent
import org.bukkit.plugin.EventExecutor

class KListenerExecutor(private val kListener: KListener<PlayerAdvancementDoneEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        // Other event types are ignored rather than cast.
        if (event !is PlayerAdvancementDoneEvent) return

        kListener.onEvent(event)
    }
}

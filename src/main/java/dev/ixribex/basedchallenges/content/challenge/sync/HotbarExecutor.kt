/*
 * Adapts a KListener to Bukkit's EventExecutor. execute passes only PlayerItemHeldEvent instances
 * on to the listener's onEvent and ignores any other event.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.plugin.EventExecutor

class HotbarExecutor(private val registeredListener: KListener<*>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is PlayerItemHeldEvent) registeredListener.onEvent(event)
    }
}

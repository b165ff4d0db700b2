package dev.ixribex.basedchallenges.content.objective.death

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.plugin.EventExecutor

/**
 * Passes death events on to a typed listener.
 *
 * @param kListener Listener that receives the death events
 */
class DeathListenerExecutor(private val kListener: KListener<PlayerDeathEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        // Bukkit hands the executor a plain Event, so any other event type is ignored rather than
        // cast.
        if (event is PlayerDeathEvent)
            kListener.onEvent(event)
    }
}

/*
 * Adapts a KListener of damage events to Bukkit's EventExecutor so that it can be registered
 * through registerEvent.
 */
package dev.ixribex.basedchallenges.content.enhancements.nofire

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.plugin.EventExecutor

// Passes only damage events on to the wrapped listener
internal class ListenExecutor(val kListener: KListener<EntityDamageEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        // The listener argument goes unused, and this check narrows the event type for onEvent.
        if (event is EntityDamageEvent) {
            kListener.onEvent(event)
        }
    }
}

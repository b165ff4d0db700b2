/*
 * Adapts a KListener for entity deaths to Bukkit's EventExecutor for registerEvent; other event
 * types are dropped.
 */
package dev.ixribex.basedchallenges.content.challenge.randomentitydrops

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.plugin.EventExecutor

class KListenerExecutor(private val kListener: KListener<EntityDeathEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        // PlayerDeathEvent subclasses EntityDeathEvent, so it passes too.
        if (event is EntityDeathEvent)
            kListener.onEvent(event)
    }
}

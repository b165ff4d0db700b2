/*
 * Adapts a KListener of entity deaths to Bukkit's EventExecutor so it can be passed to
 * registerEvent.
 */
package dev.ixribex.basedchallenges.content.objective.killentity

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.plugin.EventExecutor

class KillEntityEventExecutor(private val target: KListener<EntityDeathEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        // Any other event type is dropped, so the cast inside onEvent cannot fail.
        if (event is EntityDeathEvent) target.onEvent(event)
    }

}

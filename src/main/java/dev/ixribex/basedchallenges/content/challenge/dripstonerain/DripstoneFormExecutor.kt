/*
 * Bridges Bukkit's event dispatch to a KListener: execute forwards the event to target.onEvent
 * only when it is an EntityChangeBlockEvent, and ignores every other event type.
 */
package dev.ixribex.basedchallenges.content.challenge.dripstonerain

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.bukkit.plugin.EventExecutor

class DripstoneFormExecutor(private val target: KListener<*>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is EntityChangeBlockEvent) target.onEvent(event)
    }
}

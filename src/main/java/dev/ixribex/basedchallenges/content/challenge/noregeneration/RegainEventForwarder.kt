/*
 * Adapts a typed KListener to Bukkit's EventExecutor so it can be passed to registerEvent. The
 * Listener argument that Bukkit supplies is ignored, and the smart cast after the type check lets
 * onEvent receive the typed event.
 */
package dev.ixribex.basedchallenges.content.challenge.noregeneration

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityRegainHealthEvent
import org.bukkit.plugin.EventExecutor

// Hands only regain-health events on to the wrapped listener
class RegainEventForwarder(private val target: KListener<EntityRegainHealthEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event !is EntityRegainHealthEvent) return
        target.onEvent(event)
    }
}

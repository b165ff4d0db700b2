/*
 * Adapts a typed KListener to Bukkit's EventExecutor so it can be passed to registerEvent. The
 * Listener argument that Bukkit supplies is ignored, and the smart cast after the type check lets
 * onEvent receive the typed event.
 */
package dev.ixribex.basedchallenges.content.challenge.notrading

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.plugin.EventExecutor

// Hands only entity-interact events on to the wrapped listener
class InteractEventForwarder(private val target: KListener<PlayerInteractEntityEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event !is PlayerInteractEntityEvent) return
        target.onEvent(event)
    }
}

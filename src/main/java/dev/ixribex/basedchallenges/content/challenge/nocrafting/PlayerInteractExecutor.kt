/*
 * Adapts a PlayerInteractEvent KListener to Bukkit's EventExecutor for registration via
 * PluginManager.registerEvent.
 */
package dev.ixribex.basedchallenges.content.challenge.nocrafting

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.plugin.EventExecutor

class PlayerInteractExecutor(private val target: KListener<PlayerInteractEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        // Events of any other type are silently dropped.
        if (event is PlayerInteractEvent) target.onEvent(event)
    }
}

package dev.ixribex.basedchallenges.content.enhancements.oldcombat

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.plugin.EventExecutor

/**
 * Forwards PlayerJoinEvent to the listener given here; any other event type is dropped.
 */
internal class SpecialJoinExecutor(private val receiver: KListener<PlayerJoinEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is PlayerJoinEvent) {
            receiver.onEvent(event)
        }
    }
}

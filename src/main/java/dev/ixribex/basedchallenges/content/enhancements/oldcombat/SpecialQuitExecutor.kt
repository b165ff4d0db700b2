/*
 * Passes PlayerQuitEvent instances on to the given KListener and drops any other event; the Bukkit
 * listener argument is ignored because the receiver is called directly.
 */
package dev.ixribex.basedchallenges.content.enhancements.oldcombat

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.EventExecutor

internal class SpecialQuitExecutor(private val receiver: KListener<PlayerQuitEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is PlayerQuitEvent) {
            receiver.onEvent(event)
        }
    }
}

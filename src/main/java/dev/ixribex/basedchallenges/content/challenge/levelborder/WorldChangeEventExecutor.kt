/*
 * Bukkit event executor that forwards only PlayerChangedWorldEvent instances to the wrapped
 * listener's onEvent and silently ignores every other event.
 */
package dev.ixribex.basedchallenges.content.challenge.levelborder

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerChangedWorldEvent
import org.bukkit.plugin.EventExecutor

class WorldChangeEventExecutor(private val listener: KListener<*>) : EventExecutor {
    override fun execute(registeredListener: Listener, event: Event) {
        if (event !is PlayerChangedWorldEvent) return
        listener.onEvent(event)
    }
}

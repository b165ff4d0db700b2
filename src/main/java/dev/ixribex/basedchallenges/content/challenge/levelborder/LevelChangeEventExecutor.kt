/*
 * Bukkit event executor that forwards only PlayerLevelChangeEvent instances to the wrapped
 * listener's onEvent and silently ignores every other event.
 */
package dev.ixribex.basedchallenges.content.challenge.levelborder

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerLevelChangeEvent
import org.bukkit.plugin.EventExecutor

class LevelChangeEventExecutor(private val listener: KListener<*>) : EventExecutor {
    override fun execute(registeredListener: Listener, event: Event) {
        if (event !is PlayerLevelChangeEvent) return
        listener.onEvent(event)
    }
}

/*
 * Connects Bukkit's event dispatch to a KListener. execute calls onEvent only for
 * PlayerItemHeldEvent instances and ignores every other event type it is given.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.plugin.EventExecutor

class HotbarRegisterExecutor(private val registeredListener: KListener<*>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is PlayerItemHeldEvent) registeredListener.onEvent(event)
    }
}

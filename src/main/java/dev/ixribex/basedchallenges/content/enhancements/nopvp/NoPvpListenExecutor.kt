/*
 * Adapts a KListener to Bukkit's EventExecutor by passing only EntityDamageByEntityEvent instances
 * to its onEvent and ignoring the listener argument.
 */
package dev.ixribex.basedchallenges.content.enhancements.nopvp

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.plugin.EventExecutor

class NoPvpListenExecutor(val kListener: KListener<*>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is EntityDamageByEntityEvent) {
            kListener.onEvent(event)
        }
    }
}

/*
 * Connects Bukkit event dispatch to a KListener: execute forwards only Paper's
 * PlayerPickupExperienceEvent instances to onEvent and ignores any other event, so the listener's
 * cast cannot fail.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent
import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.plugin.EventExecutor

class PlayerPickupExperienceExecutor constructor(
    private val kListener: KListener<*>
) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is PlayerPickupExperienceEvent) {
            kListener.onEvent(event)
        }
    }
}

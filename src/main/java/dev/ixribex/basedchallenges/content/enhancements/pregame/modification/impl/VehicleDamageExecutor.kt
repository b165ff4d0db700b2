/*
 * Adapts a KListener for VehicleDamageEvent to Bukkit's EventExecutor. The listener argument is
 * ignored, and any event that is not a VehicleDamageEvent is dropped before kListener.onEvent
 * runs.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.vehicle.VehicleDamageEvent
import org.bukkit.plugin.EventExecutor

class VehicleDamageExecutor (val kListener: KListener<VehicleDamageEvent>): EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event !is VehicleDamageEvent) return
        kListener.onEvent(event)
    }
}

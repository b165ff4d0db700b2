/*
 * Adapts a KListener for VehicleMoveEvent to Bukkit's EventExecutor. The listener argument is
 * ignored, and events of other types are dropped before kListener.onEvent runs.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.vehicle.VehicleMoveEvent
import org.bukkit.plugin.EventExecutor

class VehicleMoveExecutor (val kListener: KListener<VehicleMoveEvent>): EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event !is VehicleMoveEvent) return
        kListener.onEvent(event)
    }
}

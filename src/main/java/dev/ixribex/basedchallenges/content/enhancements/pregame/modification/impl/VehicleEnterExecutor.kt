/*
 * Adapts a KListener for VehicleEnterEvent to Bukkit's EventExecutor. The listener argument is
 * ignored, and any event that is not a VehicleEnterEvent is dropped before kListener.onEvent runs.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.vehicle.VehicleEnterEvent
import org.bukkit.plugin.EventExecutor

class VehicleEnterExecutor (val kListener: KListener<VehicleEnterEvent>): EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event !is VehicleEnterEvent) return
        kListener.onEvent(event)
    }
}

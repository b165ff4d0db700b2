/*
 * Adapts a KListener for VehicleCreateEvent to Bukkit's EventExecutor. The listener argument is
 * ignored, and any event that is not a VehicleCreateEvent is dropped before kListener.onEvent
 * runs.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.vehicle.VehicleCreateEvent
import org.bukkit.plugin.EventExecutor

class VehicleCreateExecutor (val kListener: KListener<VehicleCreateEvent>): EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event !is VehicleCreateEvent) return
        kListener.onEvent(event)
    }
}

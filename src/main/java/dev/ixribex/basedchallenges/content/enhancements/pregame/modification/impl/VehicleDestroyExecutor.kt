/*
 * Adapts a KListener for VehicleDestroyEvent to Bukkit's EventExecutor. The listener argument is
 * ignored, and any event that is not a VehicleDestroyEvent is dropped before kListener.onEvent
 * runs.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.vehicle.VehicleDestroyEvent
import org.bukkit.plugin.EventExecutor

class VehicleDestroyExecutor (val kListener: KListener<VehicleDestroyEvent>): EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event !is VehicleDestroyEvent) return
        kListener.onEvent(event)
    }
}

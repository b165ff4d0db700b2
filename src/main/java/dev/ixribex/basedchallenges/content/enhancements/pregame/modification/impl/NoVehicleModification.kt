/*
 * Blocks vehicle use during this pregame modification by cancelling vehicle damage, destruction,
 * entering and creation, unless a spectator player causes them, and by removing non-spectator
 * passengers from moving vehicles. Four listeners feed one shared check, handleVehicleEvent, while
 * the move listener acts on passengers directly. startModification registers all five with the
 * Bukkit plugin manager, each through its own executor class. stopModification unregisters them,
 * so the two calls are meant to be used as a pair.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.PregameModification
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.vehicle.VehicleCreateEvent
import org.bukkit.event.vehicle.VehicleDamageEvent
import org.bukkit.event.vehicle.VehicleDestroyEvent
import org.bukkit.event.vehicle.VehicleEnterEvent
import org.bukkit.event.vehicle.VehicleEvent
import org.bukkit.event.vehicle.VehicleMoveEvent
import org.bukkit.plugin.java.JavaPlugin

object NoVehicleModification : PregameModification() {

    /**
     * The attacker can be null when no entity caused the damage, and handleVehicleEvent then
     * cancels the event as it would for any non-spectator.
     */
    private val vehicleDamageEvent = object :
        KListener<VehicleDamageEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: VehicleDamageEvent) = handleVehicleEvent(event, event.attacker)
    }

    private val vehicleDestroyEvent = object :
        KListener<VehicleDestroyEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: VehicleDestroyEvent) = handleVehicleEvent(event, event.attacker)
    }

    private val vehicleEnterEvent = object :
        KListener<VehicleEnterEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: VehicleEnterEvent) = handleVehicleEvent(event, event.entered)
    }

    /**
     * Creation has no causing entity, so null is passed and every cancellable create event is
     * cancelled, even ones near spectators.
     */
    private val vehicleCreateEvent = object :
        KListener<VehicleCreateEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: VehicleCreateEvent) = handleVehicleEvent(event, null)
    }

    /**
     * This listener does not cancel the move but ejects riders, and it runs at MONITOR. For
     * example, a vehicle carrying a spectator and a zombie keeps only the spectator.
     */
    private val vehicleMoveEvent = object :
        KListener<VehicleMoveEvent>(EventPriority.MONITOR, true) {
        override fun onEvent(event: VehicleMoveEvent) {
            event.vehicle.passengers.forEach { entity ->
                if (entity is Player && entity.isSpectator) return@forEach
                event.vehicle.removePassenger(entity)
            }
        }
    }

    /**
     * Spectator players are exempt. Any other entity, or none at all, leads to cancellation, but
     * only if the event type implements Cancellable; otherwise the event passes unchanged.
     */
    private fun handleVehicleEvent(event: VehicleEvent, entity: Entity?) {

        if (entity is Player && entity.isSpectator) return
        if (event !is Cancellable) return

        event.isCancelled = true
    }

    override suspend fun startModification() {
        // The registrations belong to the plugin that loaded the BasedUtils class, not to a plugin
        // of this module.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            VehicleDamageEvent::class.java,
            vehicleDamageEvent,
            vehicleDamageEvent.priority,
            VehicleDamageExecutor(vehicleDamageEvent),
            plugin,
            vehicleDamageEvent.ignoreCancelled
        )

        plugin.server.pluginManager.registerEvent(
            VehicleDestroyEvent::class.java,
            vehicleDestroyEvent,
            vehicleDestroyEvent.priority,
            VehicleDestroyExecutor(vehicleDestroyEvent),
            plugin,
            vehicleDestroyEvent.ignoreCancelled
        )

        plugin.server.pluginManager.registerEvent(
            VehicleEnterEvent::class.java,
            vehicleEnterEvent,
            vehicleEnterEvent.priority,
            VehicleEnterExecutor(vehicleEnterEvent),
            plugin,
            vehicleEnterEvent.ignoreCancelled
        )

        plugin.server.pluginManager.registerEvent(
            VehicleCreateEvent::class.java,
            vehicleCreateEvent,
            vehicleCreateEvent.priority,
            VehicleCreateExecutor(vehicleCreateEvent),
            plugin,
            vehicleCreateEvent.ignoreCancelled
        )

        plugin.server.pluginManager.registerEvent(
            VehicleMoveEvent::class.java,
            vehicleMoveEvent,
            vehicleMoveEvent.priority,
            VehicleMoveExecutor(vehicleMoveEvent),
            plugin,
            vehicleMoveEvent.ignoreCancelled
        )
    }

    /**
     * unregisterAll removes each listener from every handler list it is in, which undoes the five
     * registrations made in startModification.
     */
    override fun stopModification() {
        HandlerList.unregisterAll(vehicleDamageEvent)
        HandlerList.unregisterAll(vehicleDestroyEvent)
        HandlerList.unregisterAll(vehicleEnterEvent)
        HandlerList.unregisterAll(vehicleCreateEvent)
        HandlerList.unregisterAll(vehicleMoveEvent)
    }

}

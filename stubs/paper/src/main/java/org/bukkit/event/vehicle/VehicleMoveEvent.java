// Stand-in for Paper's org.bukkit.event.vehicle.VehicleMoveEvent: only the members the plug-in reads.
package org.bukkit.event.vehicle;

import org.bukkit.Location;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.HandlerList;

public class VehicleMoveEvent extends VehicleEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Drops both locations; Paper exposes getFrom and getTo.
     */
    public VehicleMoveEvent(Vehicle vehicle, Location from, Location to) { super(vehicle); }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}

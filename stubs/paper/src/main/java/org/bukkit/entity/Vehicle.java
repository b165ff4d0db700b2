// Stand-in for Bukkit's org.bukkit.entity.Vehicle (see README): minecarts and boats; a hit breaks one
// (VehicleDamageEvent, VehicleDestroyEvent); its moves fire VehicleMoveEvent.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;

public class Vehicle extends Entity {
    public Vehicle(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }

    @Override
    public double getWidth() { return getType() == EntityType.MINECART ? 0.98 : 1.375; }

    @Override
    public double getHeight() { return getType() == EntityType.MINECART ? 0.7 : 0.5625; }

    /** Stand-in only: an attack by the given entity; unless cancelled the vehicle breaks. */
    public void hit(Entity attacker) {
        if (new VehicleDamageEvent(this, attacker, 1).callEvent() && new VehicleDestroyEvent(this, attacker).callEvent()) remove();
    }

    @Override
    protected boolean physicsMove(Location from, Location to) {
        new VehicleMoveEvent(this, from.clone(), to.clone()).callEvent();
        return true;
    }
}

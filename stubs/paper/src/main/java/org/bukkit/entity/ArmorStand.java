// Stand-in for Paper's org.bukkit.entity.ArmorStand (see README): the setters callers use; one that cannot tick stays still.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.inventory.EquipmentSlot;

public class ArmorStand extends LivingEntity {
    private volatile boolean canTick = true;

    public ArmorStand(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }

    // Its looks and equipment are not simulated: these change nothing.
    public void setArms(boolean arms) {}

    public void setBasePlate(boolean basePlate) {}

    public void setCanMove(boolean move) {}

    public void setDisabledSlots(EquipmentSlot... slots) {}

    public void setCanTick(boolean tick) { canTick = tick; }

    @Override
    public double getWidth() { return 0.5; }

    @Override
    public double getHeight() { return 1.975; }

    @Override
    public void tick() { if (canTick) super.tick(); }
}

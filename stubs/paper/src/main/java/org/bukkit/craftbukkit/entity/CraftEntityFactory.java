// Part of the stand-in Paper server (see README): makes the entity of a type for World.spawnEntity / spawn / dropItem.
package org.bukkit.craftbukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.inventory.ItemStack;

public final class CraftEntityFactory {
    private CraftEntityFactory() {}

    /**
     * A new entity of the type at the location, already in its world's entity list (a new vehicle only if
     * VehicleCreateEvent lets it). As Bukkit, a type that cannot be spawned (PLAYER, UNKNOWN) is an IllegalArgumentException.
     */
    public static Entity create(EntityType type, Location at) {
        if (!type.isSpawnable()) throw new IllegalArgumentException("Cannot spawn an entity for " + type.name());
        Class<? extends Entity> c = type.getEntityClass();
        UUID id = UUID.randomUUID();
        Entity entity;
        try {
            entity = c == Item.class ? new Item(type, id, at, new ItemStack(Material.STONE))
                : c.getConstructor(EntityType.class, UUID.class, Location.class).newInstance(type, id, at);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + c.getSimpleName(), e);
        }
        ((CraftWorld) at.getWorld()).addEntity(entity);
        if (entity instanceof Vehicle vehicle && !new VehicleCreateEvent(vehicle).callEvent()) entity.remove();
        return entity;
    }
}

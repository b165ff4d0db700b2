// Stand-in for Bukkit's org.bukkit.entity.AbstractVillager (see README): villagers and wandering traders.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;

public class AbstractVillager extends LivingEntity {
    public AbstractVillager(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }
}

// Stand-in for Bukkit's org.bukkit.entity.ExperienceOrb (see README): falls, and a player within 2 blocks picks it up
// (PlayerPickupExperienceEvent, then PlayerExpChangeEvent and the points).
package org.bukkit.entity;

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;
import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;

public class ExperienceOrb extends Entity {
    private volatile int experience;

    public ExperienceOrb(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }

    public void setExperience(int value) { experience = value; }

    @Override
    public double getWidth() { return 0.5; }

    @Override
    public double getHeight() { return 0.5; }

    @Override
    public void tick() {
        super.tick();
        if (isDead() || getTicksLived() < 10) return;
        // Orbs neither fly toward nearby players nor merge here, as vanilla orbs do.
        for (Player player : getWorld().getPlayers()) {
            if (player.getGameMode() == GameMode.SPECTATOR || player.isDead() || player.getLocation().distanceSquared(getLocation()) > 4) continue;
            if (!new PlayerPickupExperienceEvent(player, this).callEvent()) continue;
            remove();
            player.pickUpExperience(experience);
            return;
        }
    }
}

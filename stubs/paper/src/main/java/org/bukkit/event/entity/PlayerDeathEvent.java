// Stand-in for Paper's org.bukkit.event.entity.PlayerDeathEvent: only the members the plug-in reads.
package org.bukkit.event.entity;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

// Like Paper's, it has no HandlerList of its own: it goes to EntityDeathEvent's listeners.
public class PlayerDeathEvent extends EntityDeathEvent {
    // Paper's constructor without a DamageSource; droppedExp and deathMessage are not read here.
    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, Component deathMessage) {
        super(player, drops);
    }

    @Override public Player getEntity() { return (Player) entity; }
    public Player getPlayer() { return (Player) entity; }
}

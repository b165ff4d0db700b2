// Stand-in for Paper's org.bukkit.event.player.PlayerLevelChangeEvent: only the members the plug-in reads.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLevelChangeEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Both levels are dropped; Paper exposes them.
     */
    public PlayerLevelChangeEvent(Player player, int oldLevel, int newLevel) { super(player); }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}

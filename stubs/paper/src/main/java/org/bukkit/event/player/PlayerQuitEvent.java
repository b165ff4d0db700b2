// Stand-in for Paper's org.bukkit.event.player.PlayerQuitEvent: only the members the plug-in and the console verbs read.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Component quitMessage;

    /**
     * The reason is dropped and the message cannot be set, unlike Paper.
     */
    public PlayerQuitEvent(Player who, Component quitMessage, QuitReason quitReason) {
        super(who);
        this.quitMessage = quitMessage;
    }

    public Component quitMessage() { return quitMessage; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum QuitReason { DISCONNECTED, KICKED }
}

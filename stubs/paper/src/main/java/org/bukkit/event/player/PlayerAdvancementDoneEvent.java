// Stand-in for Paper's org.bukkit.event.player.PlayerAdvancementDoneEvent: only the members the plug-in reads.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerAdvancementDoneEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Advancement advancement;

    /**
     * The message is dropped; Paper keeps it for message().
     */
    public PlayerAdvancementDoneEvent(Player who, Advancement advancement, Component message) {
        super(who);
        this.advancement = advancement;
    }

    public Advancement getAdvancement() { return advancement; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}

// Stand-in for Bukkit's org.bukkit.event.server.ServerLoadEvent (see README).
package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ServerLoadEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final LoadType type;

    public ServerLoadEvent(LoadType type) { this.type = type; }

    public LoadType getType() { return type; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum LoadType { STARTUP, RELOAD }
}

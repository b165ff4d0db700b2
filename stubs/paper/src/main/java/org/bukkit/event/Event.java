// Stand-in for Bukkit's org.bukkit.event.Event (see README).
package org.bukkit.event;

import org.bukkit.Bukkit;

public abstract class Event {
    public Event() { this(false); }

    public Event(boolean isAsync) {}

    public abstract HandlerList getHandlers();

    public String getEventName() { return getClass().getSimpleName(); }

    /** Paper's shorthand: calls the event and answers whether it was not cancelled. */
    public boolean callEvent() {
        Bukkit.getPluginManager().callEvent(this);
        return !(this instanceof Cancellable c) || !c.isCancelled();
    }
}

// Stand-in for Bukkit's org.bukkit.event.HandlerList (see README): the listeners of one event class, by priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> listeners = new ArrayList<>();
    private volatile RegisteredListener[] baked = new RegisteredListener[0];

    public HandlerList() { ALL.add(this); }

    public synchronized void register(RegisteredListener listener) {
        // There is no duplicate check, so the same RegisteredListener can be added twice, whereas
        // Bukkit throws IllegalStateException.
        listeners.add(listener);
        // A stable sort keeps registration order within one priority.
        listeners.sort(Comparator.comparing(RegisteredListener::getPriority));
        baked = listeners.toArray(new RegisteredListener[0]);
    }

    public synchronized void unregister(Listener listener) {
        if (listeners.removeIf(l -> l.getListener() == listener)) baked = listeners.toArray(new RegisteredListener[0]);
    }

    public synchronized void unregister(Plugin plugin) {
        if (listeners.removeIf(l -> l.getPlugin() == plugin)) baked = listeners.toArray(new RegisteredListener[0]);
    }

    public RegisteredListener[] getRegisteredListeners() { return baked; }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : ALL) list.unregister(listener);
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) list.unregister(plugin);
    }
}

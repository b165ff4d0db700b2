// Stand-in for Bukkit's org.bukkit.event.Cancellable (see README).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}

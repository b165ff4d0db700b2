// Stand-in for Bukkit's org.bukkit.event.Listener (see README).
package org.bukkit.event;

public interface Listener {
}

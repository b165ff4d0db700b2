// Stand-in for Bukkit's org.bukkit.command.CommandSender (see README).
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import org.bukkit.Server;

/**
 * Unlike Bukkit's, this interface does not extend Permissible.
 */
public interface CommandSender extends Audience {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);

    boolean isOp();

    Server getServer();
}

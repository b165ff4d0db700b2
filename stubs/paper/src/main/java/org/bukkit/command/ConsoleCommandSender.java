// Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender (see README): prints what it is sent.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Server;

/**
 * This is a class here, where Bukkit's ConsoleCommandSender is an interface.
 */
public class ConsoleCommandSender implements CommandSender {
    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public void sendMessage(String message) { Bukkit.getServer().log("[INFO] " + message); }

    @Override
    public void sendMessage(Component message) { sendMessage(Server.plain(message)); }

    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public boolean isOp() { return true; }

    @Override
    public Server getServer() { return Bukkit.getServer(); }
}

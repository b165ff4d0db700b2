// Stand-in for Bukkit's org.bukkit.command.CommandMap (see README): commands by name, alias and prefix:name.
package org.bukkit.command;

import java.util.Arrays;
import org.bukkit.Bukkit;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT) + ":";
        known.put(prefix + command.getName().toLowerCase(Locale.ROOT), command);
        boolean registered = known.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command) == null;
        for (String alias : command.getAliases()) {
            known.put(prefix + alias.toLowerCase(Locale.ROOT), command);
            known.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
        }
        return registered;
    }

    public Command getCommand(String name) { return known.get(name.toLowerCase(Locale.ROOT)); }

    /** Runs a command line (without the leading slash); an unknown command answers as a server does. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" ", -1);
        Command command = getCommand(parts[0]);
        // Bukkit's SimpleCommandMap just returns false for an unknown command without messaging
        // the sender.
        if (command == null) {
            sender.sendMessage("Unknown or incomplete command, see below for error");
            sender.sendMessage("/" + commandLine.trim() + "<--[HERE]");
            return false;
        }
        // Bukkit's map wraps such a failure in a CommandException and throws it, whereas here it
        // is caught, reported to the sender and logged, and true is returned.
        try {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            Bukkit.getServer().log("[SEVERE] Command exception: /" + commandLine.trim());
            Bukkit.getServer().logException(t);
        }
        return true;
    }
}

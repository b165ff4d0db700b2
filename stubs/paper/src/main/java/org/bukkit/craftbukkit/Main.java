// Stand-in for the Paper server's start (see README): runs the stand-in server in the current folder with the
// plug-ins in plugins/, and reads console verbs from standard input, one a line.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import org.bukkit.Bukkit;
import org.bukkit.Server;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        File folder = new File(".");
        Server.start(folder, Server.pluginJars(folder));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (!ConsoleVerbs.run(line.trim())) break;
        }
        Bukkit.getServer().stop();
        System.exit(0);
    }
}

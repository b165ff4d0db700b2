// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin (see README): a plug-in loaded by the stand-in server.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    /** Handed over by the server while it constructs the main class, as Bukkit's plugin class loader does. */
    static final ThreadLocal<Object[]> INIT = new ThreadLocal<>();

    private final Server server;
    private final PluginDescriptionFile description;
    private final URL root;
    private final File dataFolder;
    private final Logger logger;
    private volatile boolean enabled;

    protected JavaPlugin() {
        Object[] init = INIT.get();
        if (init == null) throw new IllegalStateException("JavaPlugin requires the server's plugin loader");
        server = (Server) init[0];
        description = (PluginDescriptionFile) init[1];
        root = (URL) init[2];
        dataFolder = new File(server.getPluginsFolder(), description.getName());
        logger = new Logger(description.getName(), null) {};
        logger.setUseParentHandlers(false);
        // Records print as the raw message text only, so parameters stay unfilled and a thrown
        // exception is not printed, unlike Bukkit's plugin logger, which passes records on to the
        // server's logger.
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.WARNING ? "WARN" : record.getLevel().getName();
                server.log("[" + level + "] [" + description.getName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    /** Used by the server's plugin loader only. */
    public static JavaPlugin create(Class<?> main, Server server, PluginDescriptionFile description, URL root) throws ReflectiveOperationException {
        INIT.set(new Object[]{server, description, root});
        try {
            return (JavaPlugin) main.getDeclaredConstructor().newInstance();
        } finally {
            INIT.remove();
        }
    }

    public URL getRoot() { return root; }

    @Override
    public String getName() { return description.getName(); }

    @Override
    public File getDataFolder() { return dataFolder; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public Server getServer() { return server; }

    @Override
    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    @Override
    public PluginMeta getPluginMeta() { return description; }

    @Override
    public PluginDescriptionFile getDescription() { return description; }

    @Override
    public void onLoad() {}

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {}

    /** A file bundled in this plug-in's jar, or null. */
    public InputStream getResource(String filename) {
        try {
            URL url = new URLClassLoader(new URL[]{root}, null).findResource(filename);
            if (url == null) return null;
            var connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** The plug-in whose jar (or class folder) holds the given class. */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        // A class is matched to a plug-in by comparing its code-source location with each
        // registered plug-in's root, ignoring a trailing slash, whereas Bukkit goes by the class's
        // plugin class loader.
        String location = clazz.getProtectionDomain().getCodeSource().getLocation().toString();
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (plugin instanceof JavaPlugin java && sameLocation(java.root.toString(), location)) return java;
        }
        throw new IllegalArgumentException(clazz + " is not provided by a plugin");
    }

    /** The running instance of the given main class. */
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        JavaPlugin plugin = getProvidingPlugin(clazz);
        if (!clazz.isInstance(plugin)) throw new IllegalArgumentException(clazz + " is not the main class of " + plugin.getName());
        return clazz.cast(plugin);
    }

    private static boolean sameLocation(String a, String b) {
        return a.replaceAll("/$", "").equals(b.replaceAll("/$", ""));
    }

    @Override
    public String toString() { return description.getFullName(); }
}

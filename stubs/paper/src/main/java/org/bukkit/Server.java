// Stand-in for Paper's server (org.bukkit.Server, see README): one process-wide instance that loads the plug-ins
// from plugins/, keeps the worlds and players in memory, runs the scheduler on its own main thread at 20 ticks a
// second and prints everything a player is shown as one console line.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.advancement.Advancement;
import org.bukkit.command.CommandMap;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private static final List<Consumer<String>> OUTPUT = new CopyOnWriteArrayList<>();
    private static volatile boolean quiet;

    private final File container;
    private final List<URL> pluginRoots;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Runnable> syncQueue = new LinkedBlockingQueue<>();
    private final Logger logger = Logger.getLogger("Server");
    private volatile Thread mainThread;
    private volatile boolean running;
    private volatile long tick;

    private Server(File container, List<URL> pluginRoots) {
        this.container = container;
        this.pluginRoots = List.copyOf(pluginRoots);
    }

    /**
     * Starts a server in the given folder (worlds and plugins/ lie there): loads the plug-ins at the given roots
     * (jars or class folders with a plugin.yml), creates the three worlds, enables the plug-ins on the main thread
     * and fires ServerLoadEvent STARTUP. Returns once the server is up.
     */
    public static Server start(File container, List<URL> pluginRoots) {
        Server server = new Server(container, pluginRoots);
        Bukkit.setServer(server);
        server.log("[INFO] Starting the stand-in Paper server in " + container.getAbsolutePath());
        server.pluginManager.loadPlugins(pluginRoots);
        server.createWorld(new WorldCreator("world").environment(World.Environment.NORMAL));
        server.createWorld(new WorldCreator("world_nether").environment(World.Environment.NETHER));
        server.createWorld(new WorldCreator("world_the_end").environment(World.Environment.THE_END));
        server.running = true;
        server.mainThread = new Thread(server::loop, "Server thread");
        server.mainThread.start();
        server.runSync(() -> {
            server.pluginManager.enablePlugins();
            server.log("[INFO] Server loaded: ServerLoadEvent STARTUP");
            server.pluginManager.callEvent(new ServerLoadEvent(ServerLoadEvent.LoadType.STARTUP));
        });
        server.log("[INFO] Done! Type a console verb (join <name>, <name> /<command>, stop, ...)");
        return server;
    }

    /** The jars in plugins/ of the given folder. */
    public static List<URL> pluginJars(File container) {
        List<URL> jars = new ArrayList<>();
        File[] files = new File(container, "plugins").listFiles((d, n) -> n.endsWith(".jar"));
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                try {
                    jars.add(f.toURI().toURL());
                } catch (Exception ignored) {
                    // a file path always makes a URL
                }
            }
        }
        return jars;
    }

    private void loop() {
        long next = System.nanoTime();
        while (running) {
            tick++;
            scheduler.tick(tick);
            for (World world : worlds) {
                try {
                    ((CraftWorld) world).tick();
                } catch (Throwable t) {
                    logException(t);
                }
            }
            for (Runnable r; (r = syncQueue.poll()) != null; ) r.run();
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
                } catch (InterruptedException e) {
                    return;
                }
            } else {
                next = System.nanoTime();
            }
        }
        for (Runnable r; (r = syncQueue.poll()) != null; ) r.run();
    }

    /** Stops the server: disables the plug-ins on the main thread, lets the players go and ends the main thread. */
    public void stop() {
        if (!running) return;
        log("[INFO] Stopping server");
        runSync(() -> {
            pluginManager.disablePlugins();
            for (Player player : players) removePlayer(player);
        });
        running = false;
        if (Thread.currentThread() != mainThread) {
            try {
                mainThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        scheduler.shutdown();
        worlds.clear();
        log("[INFO] Server stopped");
    }

    public void shutdown() {
        new Thread(this::stop, "Server shutdown").start();
    }

    /** Paper restarts through a restart script; the stand-in stops and starts again in this process. */
    public void restart() {
        log("[INFO] Restarting server");
        new Thread(() -> {
            stop();
            start(container, pluginRoots);
        }, "Server restart").start();
    }

    public boolean isRunning() { return running; }

    // ---- output ----

    public static void addOutputListener(Consumer<String> listener) { OUTPUT.add(listener); }

    /** Keeps console lines off System.out (tests); listeners still get them. */
    public static void setQuiet(boolean value) { quiet = value; }

    public void log(String line) {
        synchronized (OUTPUT) {
            if (!quiet) System.out.println(line);
            for (Consumer<String> listener : OUTPUT) listener.accept(line);
        }
    }

    public void logException(Throwable t) {
        log("[SEVERE] " + t);
        for (StackTraceElement e : t.getStackTrace()) log("[SEVERE]     at " + e);
        if (t.getCause() != null && t.getCause() != t) {
            log("[SEVERE] Caused by:");
            logException(t.getCause());
        }
    }

    /** Prints what a player is shown: "[Name] kind: text". */
    public void show(Player player, String kind, String text) { log("[" + player.getName() + "] " + kind + ": " + text); }

    public static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    public Logger getLogger() { return logger; }

    // ---- threads ----

    public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }

    /** Runs the action on the main thread: now when already there, else at the next tick, waiting for it. */
    public void runSync(Runnable action) {
        if (isPrimaryThread() || !running) {
            action.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(action, null);
        syncQueue.add(task);
        try {
            task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.util.concurrent.ExecutionException e) {
            logException(e.getCause());
        }
    }

    // ---- services ----

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public CommandMap getCommandMap() { return commandMap; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public File getWorldContainer() { return container; }

    public File getPluginsFolder() { return new File(container, "plugins"); }

    public String getName() { return "Paper"; }

    /**
     * A fixed string, whereas a Paper server reports its real version here.
     */
    public String getVersion() { return "stand-in"; }

    // ---- players ----

    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players); }

    public void addPlayer(Player player) { players.add(player); }

    public void removePlayer(Player player) {
        players.remove(player);
        ((CraftWorld) player.getWorld()).removeEntity(player);
    }

    public Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase(Locale.ROOT);
        // The first online player whose name starts with the given text wins, in join order;
        // Bukkit instead picks the prefix match whose name is closest in length to the text.
        return players.stream().filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(lower)).findFirst().orElse(null);
    }

    // ---- worlds ----

    public List<World> getWorlds() { return new ArrayList<>(worlds); }

    public World getWorld(String name) {
        // Matches the name exactly, case included, whereas CraftBukkit looks worlds up by their
        // lower-cased name, so there "World" finds the world "world".
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public World getWorld(UUID id) {
        return worlds.stream().filter(w -> w.getUID().equals(id)).findFirst().orElse(null);
    }

    public void addWorld(World world) { worlds.add(world); }

    public void removeWorld(World world) { worlds.remove(world); }

    public World createWorld(WorldCreator creator) {
        World existing = getWorld(creator.name());
        if (existing != null) return existing;
        return CraftWorld.create(creator, new File(container, creator.name()));
    }

    /** As Bukkit: the main world and a world with players in it stay loaded. */
    public boolean unloadWorld(World world, boolean save) {
        // The save flag is ignored and no WorldUnloadEvent is fired, whereas CraftBukkit fires
        // that event, keeps the world if a listener cancels it, and saves the world when save is
        // true.
        if (world == null || worlds.indexOf(world) == 0 || !world.getPlayers().isEmpty()) return false;
        removeWorld(world);
        return true;
    }

    public WorldBorder createWorldBorder() { return new WorldBorder(); }

    // ---- inventories and advancements ----

    public Inventory createInventory(InventoryHolder owner, int size, Component title) { return new Inventory(owner, size, title); }

    public Inventory createInventory(InventoryHolder owner, int size) { return new Inventory(owner, size, Component.text("Chest")); }

    public Iterator<Advancement> advancementIterator() { return Advancement.values().iterator(); }
}

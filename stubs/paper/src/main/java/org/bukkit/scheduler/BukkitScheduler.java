// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler (see README): tasks counted in server ticks (20 a
// second); sync tasks run on the server thread, async ones on a pool when their tick comes.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Server server;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Scheduler async");
        t.setDaemon(true);
        return t;
    });
    private volatile long currentTick;

    public BukkitScheduler(Server server) { this.server = server; }

    private Task add(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
        // A disabled plug-in gets IllegalArgumentException here, while Bukkit throws
        // IllegalPluginAccessException.
        if (plugin == null || !plugin.isEnabled()) throw new IllegalArgumentException("Plugin attempted to register task while disabled");
        // A period of 0 makes a one-shot task here, while Bukkit turns a period of 0 into 1, so
        // the task repeats every tick.
        Task task = new Task(ids.incrementAndGet(), plugin, runnable, period <= 0 ? -1 : period, sync);
        task.nextTick = currentTick + Math.max(1, delay);
        tasks.put(task.id, task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, 0, -1, true); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1, true); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, period, true); }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, period, false); }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, period, true).id; }

    public void cancelTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) task.cancelled = true;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.values().stream().filter(t -> t.plugin == plugin).forEach(t -> cancelTask(t.id));
    }

    /** Called by the server thread once a tick. */
    public void tick(long tick) {
        currentTick = tick;
        tasks.values().stream().filter(t -> t.nextTick <= tick).sorted((a, b) -> Integer.compare(a.id, b.id)).forEach(task -> {
            if (task.cancelled) return;
            if (task.period > 0) task.nextTick = tick + task.period; else tasks.remove(task.id);
            if (task.sync) task.run(); else async.execute(task::run);
        });
    }

    public void shutdown() {
        tasks.clear();
        async.shutdownNow();
    }

    private final class Task implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        final boolean sync;
        volatile long nextTick;
        volatile boolean cancelled;

        Task(int id, Plugin plugin, Runnable runnable, long period, boolean sync) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.sync = sync;
        }

        void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                server.log("[WARN] [" + plugin.getName() + "] Task #" + id + " for " + plugin.getDescription().getFullName() + " generated an exception");
                server.logException(t);
            }
        }

        @Override
        public int getTaskId() { return id; }

        @Override
        public Plugin getOwner() { return plugin; }

        @Override
        public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() { cancelTask(id); }
    }
}

package dev.ixribex.basedchallenges.util.world

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.World
import org.bukkit.WorldCreator
import org.bukkit.plugin.java.JavaPlugin
import java.util.concurrent.CopyOnWriteArraySet

/**
 * WorldManager is an object that enables platform threads to wait for a world to load up. This can simply be done by calling
 * createWorld and getting the world in the doneEvent lambda.
 */
object WorldManager {
    // Added to from coroutines while shutdown iterates it on the main thread.
    internal val temporaryWorlds = CopyOnWriteArraySet<World>()
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Creates a world from the world creator [worldCreator]. The parameter [doneEvent] will be called when
     * the creation of the world has finished and the world will be provided as parameter. If the world
     * creation fails, an error is logged and [doneEvent] is never called.
     */
    fun createWorld(plugin: JavaPlugin, worldCreator: WorldCreator, temporary: Boolean, doneEvent: (World) -> Unit) {
        // Creation runs on the main thread while this coroutine only waits, so the calling thread
        // is never blocked.
        coroutineScope.launch {
            var world: World? = null
            var failed = false

            val bukkitScheduler = Bukkit.getScheduler()
            // Bukkit.createWorld has to run on the server main thread, so it is scheduled there as
            // a task for the next tick.
            bukkitScheduler.runTask(plugin, Runnable {
                val craftedWorld = Bukkit.createWorld(worldCreator)

                if (craftedWorld == null) {
                    plugin.logger.severe("Failed to create world ${worldCreator.name()}! Aborting. This might cause the server to be stuck.")
                    failed = true
                } else {
                    world = craftedWorld
                }
            })

            // Wait for the world to be created on the main thread
            while (world == null) {
                // Polls every 100 ms until the main-thread task has set world, or gives up once it failed.
                if (failed) return@launch
                delay(100L)
            }

            // Remove the temporary world later if needed.
            if (temporary) {
                temporaryWorlds.add(world!!)
            }
            // doneEvent runs on a Dispatchers.Default thread, not on the server main thread.
            doneEvent(world!!)
        }
    }

    fun shutdown() {
        for (world in temporaryWorlds) {
            deleteWorld(world = world)
        }
    }

    fun deleteWorld(world: World) {
        // Taken before unloading so the folder can still be deleted afterwards.
        val folder = world.worldFolder

        for (player in world.players) {
            // Players go to the first loaded world's spawn so that unloading is not refused while
            // they are inside.
            player.teleport(Bukkit.getWorlds()[0].spawnLocation)
        }
        // false skips saving chunks, since the folder is deleted next.
        Bukkit.unloadWorld(world, false)
        Bukkit.getWorlds().remove(world)

        if (folder.exists()) {
            folder.deleteRecursively()
        }
    }
}

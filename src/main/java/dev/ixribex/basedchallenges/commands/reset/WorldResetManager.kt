/*
 * Keeps a persisted reset flag and acts on it. createResetWorldsRequest sets the flag. When the
 * flag is set, resetWorldsIfRequested replaces the three default world folders in the working
 * directory with empty skeleton folders, then deletes this class's storage to clear the flag.
 */
package dev.ixribex.basedchallenges.commands.reset

import dev.ixribex.basedchallenges.data.storage.DataStorage
import dev.ixribex.basedchallenges.main.BasedChallenges
import java.io.File
import org.bukkit.plugin.java.JavaPlugin

object WorldResetManager {

    private const val WORLDS_DIRECTORY = "./"
    private val DEFAULT_WORLDS = listOf("world", "world_nether", "world_the_end")

    private const val RESET_KEY = "should_reset"

    private fun shouldResetWorlds(): Boolean {
        return DataStorage.getClassStorage(this::class).getBoolean(RESET_KEY)
    }

    fun createResetWorldsRequest() {
        DataStorage.getClassStorage(this::class).set(RESET_KEY, true)
    }

    private fun resetWorlds() {
        DEFAULT_WORLDS.forEach { worldName ->
            recreateWorld(worldName)
        }

        // Runs even if a world failed and was only logged, so one request is carried out at most
        // once.
        DataStorage.deleteStorage(this::class)
    }

    fun resetWorldsIfRequested() {
        if (!shouldResetWorlds()) return

        resetWorlds()
    }

    private fun recreateWorld(name: String) {
        val worldDirectory = File(WORLDS_DIRECTORY + name)

        // A world folder that does not exist is skipped rather than created empty.
        if (!worldDirectory.exists()) return

        try {
            // Delete existing world folder
            worldDirectory.deleteRecursively()

            // Create new empty world folder
            worldDirectory.mkdirs()

            // Create the basic world subdirectories
            createSubdirectories(worldDirectory)
        } catch (e: Exception) {
            // The error is logged and swallowed inside this method, so the forEach in resetWorlds
            // still goes on to the remaining worlds.
            JavaPlugin.getPlugin(BasedChallenges::class.java).logger.severe("Error resetting world '$name': ${e.message}")
        }
    }

    private fun createSubdirectories(worldDirectory: File) {
        val subfolders = arrayOf("data", "datapacks", "playerdata", "poi", "region")
        subfolders.forEach { subfolder ->
            File(worldDirectory, subfolder).mkdirs()
        }
    }
}

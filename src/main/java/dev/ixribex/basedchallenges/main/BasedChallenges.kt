/*
 * Plugin entry point that wires the plugin into the server lifecycle. During load it sets up
 * CommandAPI and resets worlds if a reset was requested. On enable it checks the BasedUtils
 * version and disables itself on a mismatch. It also starts an update check and enables
 * CommandAPI. Command registration and manager startup wait for the server's startup load event.
 * On disable it shuts everything down and saves data in all cases.
 */
package dev.ixribex.basedchallenges.main

import dev.ixribex.basedchallenges.commands.CommandManager
import dev.ixribex.basedchallenges.commands.reset.WorldResetManager
import dev.ixribex.basedchallenges.content.challenge.ChallengeManager
import dev.ixribex.basedchallenges.content.enhancements.EnhancementManager
import dev.ixribex.basedchallenges.content.objective.ObjectiveManager
import dev.ixribex.basedchallenges.data.storage.DataStorage
import dev.ixribex.basedchallenges.util.world.WorldManager
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.main.BasedUtils
import dev.ixribex.basedutils.updates.UpdateChecker
import dev.jorel.commandapi.CommandAPI
import dev.jorel.commandapi.CommandAPIBukkitConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bukkit.event.server.ServerLoadEvent
import org.bukkit.plugin.java.JavaPlugin

class BasedChallenges : JavaPlugin() {

    /**
     * If BasedUtils does not report this version, onEnable disables the plugin.
     */
    private val expectedBasedUtilsVersion: String = "2.1.3"
    /**
     * Used both as the update-check source and in the update warning text.
     */
    private val gitUri: String = "https://forge.example/example-user/BasedChallenges"

    override fun onLoad() {
        //Inits
        CommandAPI.onLoad(CommandAPIBukkitConfig(this).silentLogs(true))
        WorldResetManager.resetWorldsIfRequested()
    }

    override fun onEnable() {

        // The return after disablePlugin stops the rest of onEnable, so no update check,
        // CommandAPI enable or listener is set up.
        if (!BasedUtils.isExpectedVersion(expectedBasedUtilsVersion)) {
            logger.severe("BasedUtils is not the expected version. Please use the version v$expectedBasedUtilsVersion")
            server.pluginManager.disablePlugin(this)
            return
        }

        // Runs on the IO dispatcher so the network check does not block the server thread. The
        // result is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            val isNewVersion = UpdateChecker.isNewerVersionAvailable(gitUri, this@BasedChallenges)
            if (isNewVersion) logger.warning("A new version of BasedChallenges is available! " +
                    "Please update to the latest version! Link: $gitUri")
        }

        //Inits
        CommandAPI.onEnable()
        // Only the STARTUP load type triggers startup work, so other load types register nothing
        // again.
        listen<ServerLoadEvent> { event ->
            if (event.type == ServerLoadEvent.LoadType.STARTUP) {
                // Skip startup work if the plugin was already disabled
                if (!this.isEnabled) return@listen
                // The startup runs on a background coroutine, so the success message below is
                // logged right after launch. It is logged before the managers finish, even if they
                // later fail.
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        CommandManager.registerCommands()

                        ChallengeManager.startup()
                        ObjectiveManager.startup()
                        EnhancementManager.startup()
                    } catch (e: Throwable) {
                        logger.severe("An error occurred while enabling the plugin: $e")
                    }
                }
                logger.info("Successfully enabled BasedChallenges v${pluginMeta.version}")
            }
        }
    }

    override fun onDisable() {
        // One try block covers every step, so a throw skips the remaining shutdowns, but the save
        // still runs. The disable message is only logged when no step threw.
        try {
            // Plugin shutdown logic
            CommandAPI.onDisable()
            // The managers shut down in the same order they start up.
            ChallengeManager.shutdown()
            ObjectiveManager.shutdown()
            EnhancementManager.shutdown()

            WorldManager.shutdown()

        } catch (e: Throwable) {
            logger.severe("An error occurred while disabling the plugin: $e")
            // Returning here skips the success log, but the finally block still runs.
            return
        } finally {
            DataStorage.saveAll()
        }
        logger.info("Successfully disabled BasedChallenges v${pluginMeta.version}")
    }
}

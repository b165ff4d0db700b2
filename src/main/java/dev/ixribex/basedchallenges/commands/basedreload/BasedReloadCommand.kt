/*
 * Registers the reload command when the class is constructed and routes each player invocation to
 * reload. While GameManager reports a running game, the reload is refused with a failure message
 * and sound. Otherwise the player gets a start message, the config is reloaded on an IO coroutine,
 * and the end message with elapsed milliseconds plus the success sound come back on the server
 * main thread.
 */
package dev.ixribex.basedchallenges.commands.basedreload

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigAccessor.TranslatedConfigLocation
import dev.ixribex.basedchallenges.data.config.ConfigAccessor.getTranslatedPrefixed
import dev.ixribex.basedchallenges.game.GameManager
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.executors.PlayerCommandExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin

class BasedReloadCommand {

    /**
     * Represents the reload command
     */
    private val reloadCommand = CommandTree("basedreload").apply {
        withAliases("br", "breload", "basedchallengesreload")
        withPermission("basedchallenges.reload")

        executesPlayer(PlayerCommandExecutor { player, _ ->
            reload(player)
        })
    }.register()

    /**
     * Reloads the config asynchronously, and provides a feedback message after reload end.
     *
     * @param executor player that executed the command
     */
    private fun reload(executor: Player) {
        val executorPlayer = executor.getBasedPlayer()

        // The early return means that during a running game no start message is sent and no
        // coroutine is launched.
        if (GameManager.isRunning) {
            executor.sendMessage(
                getTranslatedPrefixed(
                    "reload.running",
                    executorPlayer,
                    TranslatedConfigLocation.COMMAND
                ).toComponentWithColors()
            )

            SoundManager.FAILURE.play(executor)

            return
        }

        executor.sendMessage(
            ConfigAccessor.getTranslatedPrefixed(
                "reload.start",
                executorPlayer,
                TranslatedConfigLocation.COMMAND
            ).toComponentWithColors()
        )

        // A new scope on the IO dispatcher keeps ConfigAccessor.reload off the server thread; the
        // scope is not stored anywhere.
        CoroutineScope(Dispatchers.IO).launch {
            val start = System.currentTimeMillis()

            ConfigAccessor.reload()

            // Measures wall-clock time of the reload call alone; for example, a start of 1000 and
            // an end of 1042 give 42, which replaces {timeMS} in the end message.
            val reloadTime = System.currentTimeMillis() - start

            // Messaging and sounds are handed back to the main thread as a task owned by the
            // plugin that provides the BasedChallenges class, rather than running on the IO
            // thread.
            Bukkit.getScheduler().runTask(JavaPlugin.getProvidingPlugin(BasedChallenges::class.java), Runnable {
                executor.sendMessage(
                    getTranslatedPrefixed("reload.end", executorPlayer, TranslatedConfigLocation.COMMAND)
                        .replace("{timeMS}", reloadTime.toString())
                        .toComponentWithColors()
                )

                SoundManager.SUCCESS.play(executor)
            })
        }
    }

}

/*
 * Registers the game command, whose single required literal argument chooses between starting and
 * stopping the game through GameManager. Each branch first checks GameManager.isRunning, so a
 * start only happens while stopped and a stop only while running; otherwise the player gets a
 * translated failure message and the failure sound. Successful actions are confirmed with a
 * translated message and the success sound.
 */
package dev.ixribex.basedchallenges.commands.game

import dev.ixribex.basedchallenges.data.config.ConfigAccessor.TranslatedConfigLocation
import dev.ixribex.basedchallenges.data.config.ConfigAccessor.getTranslatedPrefixed
import dev.ixribex.basedchallenges.game.GameManager
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.arguments.MultiLiteralArgument
import dev.jorel.commandapi.executors.PlayerCommandExecutor

class GameCommand {

    val gameCommand = CommandTree("game").apply {
        // define command short aliases such as /bg instead of /basedgame
        withAliases("bg", "basedgame", "g", "basedg")

        withPermission("basedchallenges.game")

        // define the required action argument
        then(MultiLiteralArgument("action", "start", "stop").setOptional(false).apply {
            // Because the literal is listed, the chosen value is put into args under the name
            // action, which the executor reads back.
            setListed(true)

            executesPlayer(PlayerCommandExecutor { player, args ->

                val executorPlayer = player.getBasedPlayer()

                // retrieve action either as "start" or "stop" or null.
                val action = args["action"]

                // The literal only accepts start or stop, so there is no else branch; any other
                // value would fall through without feedback.
                when (action) {
                    "start" -> {
                        if (GameManager.isRunning) {
                            player.sendMessage(getTranslatedPrefixed("game.already_running", executorPlayer, TranslatedConfigLocation.COMMAND).toComponentWithColors())

                            SoundManager.FAILURE.play(player)
                            // Returns from the executor lambda only, skipping GameManager.start so
                            // a running game is not started a second time.
                            return@PlayerCommandExecutor
                        }

                        GameManager.start()

                        player.sendMessage(getTranslatedPrefixed("game.started", executorPlayer, TranslatedConfigLocation.COMMAND).toComponentWithColors())

                        SoundManager.SUCCESS.play(player)
                    }
                    "stop" -> {
                        if (!GameManager.isRunning) {
                            player.sendMessage(getTranslatedPrefixed("game.not_running", executorPlayer, TranslatedConfigLocation.COMMAND).toComponentWithColors())

                            SoundManager.FAILURE.play(player)
                            return@PlayerCommandExecutor
                        }

                        // Stop is reached only after the running check passes, mirroring the guard
                        // in the start branch.
                        GameManager.stop()

                        player.sendMessage(getTranslatedPrefixed("game.stopped", executorPlayer, TranslatedConfigLocation.COMMAND).toComponentWithColors())

                        SoundManager.SUCCESS.play(player)
                    }
                }
            })
        })
    }.register()

}

/*
 * Registers the reset command, which wipes the default worlds behind a confirmation step. Without
 * the confirm literal it only sends a prompt and a failure sound. With it, it tells the sender the
 * reset is starting, kicks every online player with their own translated message, stores a reset
 * request through WorldResetManager and restarts the server, so the request is carried out at
 * startup.
 */
package dev.ixribex.basedchallenges.commands.reset

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.textparser.TextParser
import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.arguments.LiteralArgument
import dev.jorel.commandapi.executors.PlayerCommandExecutor
import org.bukkit.Bukkit

class ResetCommand {
    init {
        // The literal is optional so a bare /reset still reaches the executor, and listed so its
        // text can be read back from args under the name confirmation.
        CommandTree("reset").withAliases("basedreset", "breset").withPermission("basedchallenges.reset")
            .then(LiteralArgument.of("confirmation", "confirm").setOptional(true).setListed(true).executesPlayer(
                PlayerCommandExecutor { player, args ->
                    val basedPlayer = player.getBasedPlayer()

                    // Any call other than the confirm literal, including the bare command, lands
                    // here and changes nothing.
                    if (args.get("confirmation").toString() != "confirm") {
                        player.sendMessage(TextParser.toComponentWithColors(ConfigAccessor.getTranslatedPrefixed(
                            "reset.confirm",
                            basedPlayer,
                            ConfigAccessor.TranslatedConfigLocation.COMMAND
                        )))
                        SoundManager.FAILURE.play(player)
                    } else {
                        player.sendMessage(TextParser.toComponentWithColors(ConfigAccessor.getTranslatedPrefixed(
                            "reset.start",
                            basedPlayer,
                            ConfigAccessor.TranslatedConfigLocation.COMMAND
                        )))
                        SoundManager.SUCCESS.play(player)

                        Bukkit.getOnlinePlayers().forEach { p ->
                            run {
                                // Looked up for each kicked player, so every kick message uses
                                // that player's own translation rather than the sender's.
                                val onlineBasedPlayer = p.getBasedPlayer()

                                p.kick(TextParser.toComponentWithColors(
                                    ConfigAccessor.getTranslatedPrefixed(
                                        "reset.kick",
                                        onlineBasedPlayer,
                                        ConfigAccessor.TranslatedConfigLocation.COMMAND
                                    )
                                ))
                            }
                        }
                        // The worlds are recreated on the next startup
                        WorldResetManager.createResetWorldsRequest()
                        // Restarting comes last, after the request is stored, because the stored
                        // flag is what makes the next startup recreate the worlds.
                        Bukkit.getServer().restart()
                    }
                })).register()
    }
}

/*
 * Registers a permission-gated /world command that only players can run. It sends players to the
 * spawn location of a required world argument. With no targets the sender is teleported directly;
 * otherwise each selected player is teleported asynchronously. Constructing a WorldCommand
 * registers the command. Both branches then send the sender one translated, prefixed message, with
 * the {world} placeholder filled by the title-cased world name, and play the success sound.
 */
package dev.ixribex.basedchallenges.commands.world

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigAccessor.TranslatedConfigLocation
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toTitleCase
import dev.ixribex.basedutils.textparser.TextParser
import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.arguments.EntitySelectorArgument.ManyPlayers
import dev.jorel.commandapi.arguments.WorldArgument
import dev.jorel.commandapi.executors.CommandArguments
import dev.jorel.commandapi.executors.PlayerCommandExecutor
import org.bukkit.World
import org.bukkit.entity.Player

class WorldCommand {
    private val worldCommand = CommandTree("world")
        .withPermission("basedchallenges.world")
        .then(
            WorldArgument("world")
                .setOptional(false)
                .then(ManyPlayers("targets", false)
                .setOptional(true)
                    .executesPlayer(PlayerCommandExecutor { sender: Player, args: CommandArguments ->
                        val basedPlayer: BasedPlayer = sender.getBasedPlayer()

                        // The world argument is not optional, so it has a value by the time the
                        // executor runs, and a plain cast is used.
                        val world = args.get("world") as World
                        // Omitted targets read as null through the safe cast, and, like an empty
                        // selection, lead to the sender-only branch.
                        val targets = args.get("targets") as? Collection<Player>

                        if (targets.isNullOrEmpty()) {
                            sender.teleport(world.spawnLocation)

                            sender.sendMessage(
                                TextParser.toComponentWithColors(
                                    ConfigAccessor.getTranslatedPrefixed(
                                        "world.teleport",
                                        basedPlayer,
                                        TranslatedConfigLocation.COMMAND
                                    ).replace("{world}", world.name.toTitleCase())
                                )
                            )

                            SoundManager.SUCCESS.play(sender)
                        } else {
                            // The futures returned by teleportAsync are not awaited, so the
                            // confirmation and sound go out before the teleports are known to have
                            // finished.
                            targets.forEach { it.teleportAsync(world.spawnLocation) }

                            sender.sendMessage(
                                TextParser.toComponentWithColors(
                                    ConfigAccessor.getTranslatedPrefixed(
                                        "world.teleport_other",
                                        basedPlayer,
                                        TranslatedConfigLocation.COMMAND
                                    ).replace("{world}", world.name.toTitleCase())
                                )
                            )

                            SoundManager.SUCCESS.play(sender)
                        }
                    })
            )
        )
        .register()
}

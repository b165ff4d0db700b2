/*
 * Registers a permission-gated /top command that only players can run. With no targets it moves
 * the sender onto the highest block at their position; otherwise it moves each selected player
 * there instead. The register call sits in the field initializer, so constructing a TopCommand
 * registers the command. Both branches reuse teleportToTop, then send the sender one translated,
 * prefixed message looked up through their BasedPlayer, and play the success sound.
 */
package dev.ixribex.basedchallenges.commands.top

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigAccessor.TranslatedConfigLocation
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.textparser.TextParser
import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.arguments.EntitySelectorArgument.ManyPlayers
import dev.jorel.commandapi.executors.CommandArguments
import dev.jorel.commandapi.executors.PlayerCommandExecutor
import org.bukkit.entity.Player

class TopCommand {
    private val topCommand = CommandTree("top")
        .withPermission("basedchallenges.top")
        .then(
            ManyPlayers("targets", false)
                .setOptional(true)
                .executesPlayer(PlayerCommandExecutor { sender: Player, args: CommandArguments ->
                    val basedPlayer: BasedPlayer = sender.getBasedPlayer()

                    // An omitted optional argument comes back as null, and the safe cast keeps it
                    // null; isNullOrEmpty then sends both null and an empty selection to the
                    // self-teleport branch.
                    val targets = args.get("targets") as? Collection<Player>

                    if (targets.isNullOrEmpty()) {
                        teleportToTop(sender)

                        sender.sendMessage(
                            TextParser.toComponentWithColors(
                                ConfigAccessor.getTranslatedPrefixed(
                                    "top.teleport",
                                    basedPlayer,
                                    TranslatedConfigLocation.COMMAND
                                )
                            )
                        )

                        SoundManager.SUCCESS.play(sender)
                    } else {
                        targets.forEach { player ->
                            teleportToTop(player)
                        }

                        // The sender gets one confirmation however many targets were moved, and
                        // the targets themselves get no message.
                        sender.sendMessage(
                            TextParser.toComponentWithColors(
                                ConfigAccessor.getTranslatedPrefixed(
                                    "top.teleport_other",
                                    basedPlayer,
                                    TranslatedConfigLocation.COMMAND
                                )
                            )
                        )

                        SoundManager.SUCCESS.play(sender)
                    }
                })
        )
        .register()

    private fun teleportToTop(player: Player) {
        val highestLocation = player.world.getHighestBlockAt(player.location).location
        // getHighestBlockAt gives a block-aligned location, so the exact x/z and facing are copied
        // back. For example, a player at x=10.7, z=-3.2 above a highest block at y=64 lands at
        // (10.7, 65.0, -3.2) and keeps the same view direction.
        highestLocation.yaw = player.location.yaw
        highestLocation.pitch = player.location.pitch
        highestLocation.x = player.location.x
        highestLocation.z = player.location.z
        // Stand on top of the highest block instead of inside it
        highestLocation.y += 1

        player.teleport(highestLocation)
    }
}

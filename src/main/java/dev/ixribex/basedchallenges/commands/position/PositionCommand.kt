/*
 * Registers the /position command (alias /pos), whose list, clear, add and remove subcommands let
 * a player save, show and delete named block positions held by PositionManager. Each branch turns
 * the player into a BasedPlayer so ConfigAccessor can choose a translated, prefixed message.
 * Placeholders are filled with String.replace, and TextParser turns the result into a colored
 * component. A FAILURE sound goes with every rejected request and a SUCCESS sound with every
 * completed one. Names are lowercased before any check, so all lookups and stored names are
 * case-insensitive in practice.
 */
package dev.ixribex.basedchallenges.commands.position

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.textparser.TextParser
import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.arguments.ArgumentSuggestions
import dev.jorel.commandapi.arguments.LiteralArgument
import dev.jorel.commandapi.arguments.StringArgument
import dev.jorel.commandapi.executors.PlayerCommandExecutor

/**
 * The class exposes no members; building an instance is what defines and registers the command, so
 * it should be built once, because each new instance registers the same tree again.
 */
class PositionCommand {
    init {
        // The tree is named "position" with the alias "pos", and the permission set here covers
        // all four subcommands; a player without it can run none of them.
        CommandTree("position")
            .withAliases("pos")
            .withPermission("basedchallenges.position")
            .then(
                LiteralArgument.of("list")
                    .setOptional(false)
                    .executesPlayer(PlayerCommandExecutor { sender, _ ->
                        val basedPlayer = sender.getBasedPlayer()
                        // The empty case is checked first so the player gets a dedicated
                        // "position.list.empty" message instead of a list message whose
                        // {positions} placeholder would be filled with nothing.
                        if (PositionManager.getPositions().isEmpty()) {
                            sender.sendMessage(
                                TextParser.toComponentWithColors(
                                    ConfigAccessor.getTranslatedPrefixed(
                                        "position.list.empty",
                                        basedPlayer,
                                        ConfigAccessor.TranslatedConfigLocation.COMMAND
                                    )
                                )
                            )
                            SoundManager.FAILURE.play(sender)
                        } else {
                            // getFormattedPositions takes the BasedPlayer, so the formatting of
                            // the list can follow that player's language; its text replaces every
                            // {positions} occurrence in the translated template.
                            sender.sendMessage(
                                TextParser.toComponentWithColors(
                                    ConfigAccessor.getTranslatedPrefixed(
                                        "position.list.message",
                                        basedPlayer,
                                        ConfigAccessor.TranslatedConfigLocation.COMMAND
                                    ).replace("{positions}", PositionManager.getFormattedPositions(basedPlayer))
                                )
                            )
                            SoundManager.SUCCESS.play(sender)
                        }
                    })
            )
            .then(
                LiteralArgument.of("clear")
                    .setOptional(false)
                    .executesPlayer(PlayerCommandExecutor { sender, _ ->
                        val basedPlayer = sender.getBasedPlayer()
                        // Clearing removes every saved position for everyone at once, with no
                        // confirmation and no check for an empty list, so the success message and
                        // sound follow even when nothing was stored.
                        PositionManager.clearPositions()
                        sender.sendMessage(
                            TextParser.toComponentWithColors(
                                ConfigAccessor.getTranslatedPrefixed(
                                    "position.clear.success",
                                    basedPlayer,
                                    ConfigAccessor.TranslatedConfigLocation.COMMAND
                                )
                            )
                        )
                        SoundManager.SUCCESS.play(sender)
                    })
            )
            .then(
                LiteralArgument.of("add")
                    .setOptional(false)
                    .then(
                        StringArgument("name")
                            .setOptional(false)
                            .executesPlayer(PlayerCommandExecutor { sender, args ->
                                val name = args.get("name").toString().lowercase()
                                // The name has already been lowercased, so "Base" and "base" both
                                // become "base". The length and duplicate checks below therefore
                                // compare and report the lowercased form.
                                val basedPlayer = sender.getBasedPlayer()

                                // Names longer than 50 characters are rejected before any lookup.
                                // For example, a 51-character name fails here and {characters} is
                                // replaced with "51"; a name of exactly 50 passes.
                                if (name.length > 50) {
                                    sender.sendMessage(
                                        TextParser.toComponentWithColors(
                                            ConfigAccessor.getTranslatedPrefixed(
                                                "position.too_long",
                                                basedPlayer,
                                                ConfigAccessor.TranslatedConfigLocation.COMMAND
                                            )
                                                .replace("{characters}", name.length.toString())
                                        )
                                    )
                                    SoundManager.FAILURE.play(sender)
                                } else if (PositionManager.exists(name)) {
                                    // An existing name is never overwritten, so to move a position
                                    // a player must remove it and then add it again.
                                    sender.sendMessage(
                                        TextParser.toComponentWithColors(
                                            ConfigAccessor.getTranslatedPrefixed(
                                                "position.add.exists",
                                                basedPlayer,
                                                ConfigAccessor.TranslatedConfigLocation.COMMAND
                                            )
                                                .replace("{name}", name)
                                        )
                                    )
                                    SoundManager.FAILURE.play(sender)
                                } else {
                                    // The stored entry holds the world name, the adding player's
                                    // name and the integer block coordinates. Bukkit's blockX
                                    // floors the exact coordinate, so x = -3.5 is saved as -4 and
                                    // x = 3.5 as 3.
                                    PositionManager.addPosition(
                                        SavedPosition(
                                            name,
                                            sender.world.name,
                                            sender.name,
                                            sender.location.blockX,
                                            sender.location.blockY,
                                            sender.location.blockZ
                                        )
                                    )
                                    // The confirmation echoes the lowercased name, which may
                                    // differ in case from what the player typed.
                                    sender.sendMessage(
                                        TextParser.toComponentWithColors(
                                            ConfigAccessor.getTranslatedPrefixed(
                                                "position.add.success",
                                                basedPlayer,
                                                ConfigAccessor.TranslatedConfigLocation.COMMAND
                                            )
                                                .replace("{name}", name)
                                        )
                                    )
                                    SoundManager.SUCCESS.play(sender)
                                }
                            })
                    )
            )
            .then(
                LiteralArgument.of("remove")
                    .setOptional(false)
                    .then(
                        StringArgument("position")
                            .setOptional(false)
                            .replaceSuggestions(ArgumentSuggestions.stringCollection {
                                // Tab completion offers the current saved names each time
                                // suggestions are requested, but the player can still type any
                                // string, so the checks below are still needed.
                                PositionManager.getPositionNames()
                            })
                            .executesPlayer(PlayerCommandExecutor { sender, args ->
                                val basedPlayer = sender.getBasedPlayer()
                                // The argument is lowercased so that it matches names, which the
                                // add branch always stores in lowercase.
                                val position = args.get("position").toString().lowercase()

                                // The same 50-character limit as in add applies. A longer string
                                // cannot match any stored name, because add never saves one, so it
                                // is rejected early with the too_long message.
                                if (position.length > 50) {
                                    sender.sendMessage(
                                        TextParser.toComponentWithColors(
                                            ConfigAccessor.getTranslatedPrefixed(
                                                "position.too_long",
                                                basedPlayer, ConfigAccessor.TranslatedConfigLocation.COMMAND
                                            )
                                                .replace("{characters}", position.length.toString())
                                        )
                                    )
                                    SoundManager.FAILURE.play(sender)
                                } else if (!PositionManager.exists(position)) {
                                    // A name that is not found gets its own failure message with
                                    // the name echoed back, and nothing is removed.
                                    sender.sendMessage(
                                        TextParser.toComponentWithColors(
                                            ConfigAccessor.getTranslatedPrefixed(
                                                "position.remove.not_found",
                                                basedPlayer, ConfigAccessor.TranslatedConfigLocation.COMMAND
                                            )
                                                .replace("{name}", position)
                                        )
                                    )
                                    SoundManager.FAILURE.play(sender)
                                } else {
                                    // removePosition runs only after exists has confirmed the
                                    // name, so the success message below always refers to a
                                    // position that was present.
                                    PositionManager.removePosition(position)
                                    sender.sendMessage(
                                        TextParser.toComponentWithColors(
                                            ConfigAccessor.getTranslatedPrefixed(
                                                "position.remove.success",
                                                basedPlayer, ConfigAccessor.TranslatedConfigLocation.COMMAND
                                            )
                                                .replace("{name}", position)
                                        )
                                    )
                                    SoundManager.SUCCESS.play(sender)
                                }
                            })
                    )
            )
            .register()
    }
}

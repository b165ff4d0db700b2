/*
 * Exposes the backpack feature as the /backpack command, with the alias /bp. The manager and the
 * backpack size are held through PersistentData delegates. Opening looks up or creates the
 * caller's backpack at that size, and the reset subcommand empties the manager.
 */
package dev.ixribex.basedchallenges.content.enhancements.backpack

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.textparser.TextParser
import dev.jorel.commandapi.kotlindsl.commandTree
import dev.jorel.commandapi.kotlindsl.literalArgument
import dev.jorel.commandapi.kotlindsl.playerExecutor

class BackpackEnhancement : Enhancement() {
    private val backpackManager by PersistentData(BackpackManager())
    private val size by PersistentData(InventorySize.SIX_ROWS, true)

    /**
     * The base command requires basedchallenges.backpack, and reset also requires its own
     * permission.
     */
    private val backpackCommand = commandTree("backpack") {
        withPermission("basedchallenges.backpack")

        withAliases("bp")

        // Opening is refused with a translated message and a failure sound unless the enhancement
        // is running.
        playerExecutor { player, args ->
            if (!isRunning()) {
                player.sendMessage(
                    TextParser.toComponentWithColors(
                        ConfigAccessor.getTranslatedPrefixed(
                            "backpack.not_running",
                            player.getBasedPlayer(),
                            ConfigAccessor.TranslatedConfigLocation.COMMAND
                        )
                    )
                )
                SoundManager.FAILURE.play(player)
                return@playerExecutor
            }
            // getBackpack returns null when the player cannot be resolved, and then nothing opens;
            // the size read here decides which of the player's backpacks is used.
            backpackManager.getBackpack(player.uniqueId, size)?.open()
        }

        literalArgument("reset")
        {
            this.withPermission("basedchallenges.backpack.reset")

            playerExecutor { player, args ->
                if (!isActivated()) {
                    player.sendMessage(
                        TextParser.toComponentWithColors(
                            ConfigAccessor.getTranslatedPrefixed(
                                "backpack.not_activated",
                                player.getBasedPlayer(),
                                ConfigAccessor.TranslatedConfigLocation.COMMAND
                            )
                        )
                    )
                    SoundManager.FAILURE.play(player)
                    return@playerExecutor
                }

                // Clears every stored backpack, for all players and sizes, not only the caller's.
                backpackManager.reset()
                player.sendMessage(
                    TextParser.toComponentWithColors(
                        ConfigAccessor.getTranslatedPrefixed(
                            "backpack.reset",
                            player.getBasedPlayer(),
                            ConfigAccessor.TranslatedConfigLocation.COMMAND
                        )
                    )
                )

            }
        }

    }
}

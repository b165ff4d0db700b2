/*
 * Constructing the class registers a player-only command tree that opens the main interface for
 * the sender's based player and then plays the inventory-open sound.
 */
package dev.ixribex.basedchallenges.commands.basedinterface

import dev.ixribex.basedchallenges.ui.main.MainUI
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.executors.PlayerCommandExecutor

class BasedInterfaceCommand {

    /**
     * Represents the command to open the main interface
     */
    private val interfaceCommand = CommandTree("basedinterface").apply {
        withAliases("challenge", "challenges", "bi", "basedgui")
        withPermission("basedchallenges.basedinterface")

        // executesPlayer binds the handler to player senders only, so the console has no executor
        // for this command.
        executesPlayer(PlayerCommandExecutor { player, _ ->
            MainUI.open(player.getBasedPlayer())

            SoundManager.INVENTORY_OPEN.play(player)
        })
    }.register()

}

package dev.ixribex.basedchallenges.commands

import dev.ixribex.basedchallenges.commands.basedinterface.BasedInterfaceCommand
import dev.ixribex.basedchallenges.commands.basedreload.BasedReloadCommand
import dev.ixribex.basedchallenges.commands.game.GameCommand
import dev.ixribex.basedchallenges.commands.position.PositionCommand
import dev.ixribex.basedchallenges.commands.reset.ResetCommand
import dev.ixribex.basedchallenges.commands.spawn.SpawnCommand
import dev.ixribex.basedchallenges.commands.top.TopCommand
import dev.ixribex.basedchallenges.commands.world.WorldCommand

/**
 * Tl;dr:
 * This object is responsible for creating and instantiating all commands.
 *
 * More:
 * This object is needed and called to make sure that all classes which represent commands actually get created and instantiated
 * and as a result register their Commandapi Command tree.
 */
object CommandManager {

    /**
     * Guards against registering every command tree a second time if registerCommands is called
     * again.
     */
    private var isRegistered = false

    /**
     * Instantiates all commands once, which registers their command trees
     */
    fun registerCommands() {
        if (isRegistered) return
        // Set before the constructors run, so a call made while they are still running also
        // returns early.
        isRegistered = true

        // Each constructor registers its tree in a property initializer, so the instance itself
        // can be discarded.
        BasedReloadCommand()
        ResetCommand()
        WorldCommand()
        SpawnCommand()
        PositionCommand()
        TopCommand()
        GameCommand()

        BasedInterfaceCommand()
    }
}

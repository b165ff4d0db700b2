/*
 * Registers the spawn command, which spawns a chosen number of entities of one type at a block
 * position or at the sender. It then reports the count and type back with a success sound. The
 * arguments are nested, so an amount can only follow the type and a location can only follow an
 * amount.
 */
package dev.ixribex.basedchallenges.commands.spawn

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toTitleCase
import dev.ixribex.basedutils.textparser.TextParser
import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.arguments.EntityTypeArgument
import dev.jorel.commandapi.arguments.IntegerArgument
import dev.jorel.commandapi.arguments.LocationArgument
import dev.jorel.commandapi.arguments.LocationType
import dev.jorel.commandapi.executors.PlayerCommandExecutor
import org.bukkit.Location
import org.bukkit.entity.EntityType

class SpawnCommand {

    init {
        // Amount has a lower bound of 1, so the loop always spawns at least one entity. The true
        // flag asks for the block position to be centred.
        CommandTree("spawn").withPermission("basedchallenges.spawn").withAliases("sp").then(EntityTypeArgument("entityType").setOptional(false).then(IntegerArgument("amount", 1, Int.MAX_VALUE).setOptional(true).then(LocationArgument("spawnLocation", LocationType.BLOCK_POSITION, true).setOptional(true).executesPlayer(PlayerCommandExecutor { player, args ->
            val basedPlayer = player.getBasedPlayer()

            val entityType = args.get("entityType") as EntityType
            // Optional arguments that were left out come back as null, so the safe casts fall back
            // to one entity at the player's own location.
            val amount = args.get("amount") as? Int ?: 1
            val spawnLocation = args.get("spawnLocation") as? Location ?: player.location

            // Spawn the entities
            for (i in 0 until amount) {
                // Every entity goes to the same location, with one spawnEntity call per unit of
                // amount; for example, /spawn zombie 3 makes three calls.
                spawnLocation.world.spawnEntity(spawnLocation, entityType)
            }

            // Feedback
            player.sendMessage(
                TextParser.toComponentWithColors(
                    ConfigAccessor.getTranslatedPrefixed(
                        "spawn.spawned",
                        basedPlayer,
                        ConfigAccessor.TranslatedConfigLocation.COMMAND
                    ).replace("{amount}", amount.toString()).replace("{entity}", entityType.name.toTitleCase())
                )
            )

            // The feedback is sent only after all spawns. It shows {amount} as the number
            // requested, such as 3, and {entity} as the enum name, such as ZOMBIE, passed through
            // toTitleCase.
            SoundManager.SUCCESS.play(player)
        })))).register()
    }

}

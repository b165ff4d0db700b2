// Stand-in for CommandAPI's Kotlin DSL (see README): commandTree, literalArgument and playerExecutor.
package dev.jorel.commandapi.kotlindsl

import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.arguments.Argument
import dev.jorel.commandapi.arguments.LiteralArgument
import dev.jorel.commandapi.executors.CommandArguments
import dev.jorel.commandapi.executors.PlayerCommandExecutor
import org.bukkit.entity.Player

inline fun commandTree(name: String, tree: CommandTree.() -> Unit = {}) = CommandTree(name).apply(tree).register()

inline fun CommandTree.literalArgument(literal: String, optional: Boolean = false, block: Argument.() -> Unit = {}): CommandTree =
    then(LiteralArgument(literal).setOptional(optional).apply(block))

inline fun CommandTree.playerExecutor(crossinline executor: (Player, CommandArguments) -> Unit): CommandTree =
    executesPlayer(PlayerCommandExecutor { player, args -> executor(player, args) })

inline fun Argument.playerExecutor(crossinline executor: (Player, CommandArguments) -> Unit): Argument =
    executesPlayer(PlayerCommandExecutor { player, args -> executor(player, args) })

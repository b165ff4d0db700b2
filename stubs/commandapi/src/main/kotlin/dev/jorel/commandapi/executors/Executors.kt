// Stand-in for CommandAPI's executors (see README): the player executor and the parsed arguments it gets.
package dev.jorel.commandapi.executors

import org.bukkit.entity.Player

fun interface PlayerCommandExecutor {
    fun run(sender: Player, args: CommandArguments)
}

/** Listed arguments by node name; an argument that was not given reads null. */
class CommandArguments internal constructor(private val args: Map<String, Any?>) {
    operator fun get(nodeName: String): Any? = args[nodeName]
}

// Stand-in for CommandAPI's core (see README): lifecycle, CommandTree, and dispatch through the server's CommandMap.
package dev.jorel.commandapi

import dev.jorel.commandapi.arguments.Argument
import dev.jorel.commandapi.arguments.SuggestionInfo
import dev.jorel.commandapi.executors.CommandArguments
import dev.jorel.commandapi.executors.PlayerCommandExecutor
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin

class CommandAPIBukkitConfig(internal val plugin: JavaPlugin) {
    internal var silentLogs = false
    fun silentLogs(silentLogs: Boolean) = apply { this.silentLogs = silentLogs }
}

object CommandAPI {
    private var config: CommandAPIBukkitConfig? = null
    private var enabled = false
    private val pending = mutableListOf<CommandTree>()

    @JvmStatic fun onLoad(config: CommandAPIBukkitConfig) = synchronized(this) { this.config = config }

    /** Trees registered before this go into the command map now. */
    @JvmStatic fun onEnable() = synchronized(this) { enabled = true; pending.forEach(::add); pending.clear() }

    @JvmStatic fun onDisable() = synchronized(this) { enabled = false; config = null }

    internal fun register(tree: CommandTree) {
        synchronized(this) { if (enabled) add(tree) else pending.add(tree) }
    }

    private fun add(tree: CommandTree) {
        val config = checkNotNull(config) { "CommandAPI.onLoad was not called" }
        Bukkit.getServer().commandMap.register(config.plugin.name.lowercase(), TreeCommand(tree))
        if (!config.silentLogs) config.plugin.logger.info("Registered command /${tree.name}")
    }
}

/** A node of a command: its branches, its executor and its permission (Argument and CommandTree share it). */
abstract class Executable<Impl : Executable<Impl>> {
    internal val children = mutableListOf<Argument>()
    internal var executor: PlayerCommandExecutor? = null
    internal var permission: String? = null

    @Suppress("UNCHECKED_CAST")
    private fun self(change: () -> Unit): Impl { change(); return this as Impl }
    fun then(argument: Argument) = self { children += argument }
    fun withPermission(permission: String) = self { this.permission = permission }
    fun executesPlayer(executor: PlayerCommandExecutor) = self { this.executor = executor }

    /** As in CommandAPI, an optional branch's executor is put on its parent too (and so up a chain of optional nodes). */
    internal fun runnable(): PlayerCommandExecutor? =
        children.filter { it.optional }.firstNotNullOfOrNull { it.runnable() } ?: executor
}

class CommandTree(internal val name: String) : Executable<CommandTree>() {
    internal val aliases = mutableListOf<String>()
    fun withAliases(vararg aliases: String) = apply { this.aliases += aliases }
    fun register() {
        CommandAPI.register(this)
    }
}

internal class SyntaxError(message: String) : Exception(message)

/** The tree as a server command: parses the words along the tree and runs the executor where the path ends. */
private class TreeCommand(private val tree: CommandTree) : Command(tree.name) {
    init {
        setAliases(tree.aliases.toList())
        tree.permission?.let { setPermission(it) }
    }

    override fun execute(sender: CommandSender, commandLabel: String, args: Array<String>): Boolean {
        if (sender !is Player) {
            sender.sendMessage("This command has no implementations for ${sender.javaClass.simpleName.lowercase()}")
            return true
        }
        val walk = Walk(sender, args.toList())
        val (executor, values) = walk.from(tree, 0, emptyMap()) ?: run {
            val (at, message) = walk.error!!
            sender.sendMessage(message)
            sender.sendMessage((listOf("/$commandLabel") + args.take(at + 1)).joinToString(" ") + "<--[HERE]")
            return true
        }
        executor.run(sender, CommandArguments(values))
        return true
    }

    /** What the arguments after the typed words (all but the last) suggest; an argument without suggestions offers nothing. */
    override fun tabComplete(sender: CommandSender, alias: String, args: Array<String>): List<String> {
        if (sender !is Player) return emptyList()
        return Walk(sender, args.dropLast(1)).ends(tree, 0)
            .flatMap { node -> node.children.mapNotNull { it.suggestions } }
            .flatMap { it.suggest(SuggestionInfo(sender, args.last())) }
    }
}

/** Depth-first parse with backtracking; keeps the error that got furthest into the words. */
private class Walk(val sender: Player, val words: List<String>) {
    var error: Pair<Int, String>? = null

    fun fail(at: Int, message: String): Nothing? {
        if (error.let { it == null || at > it.first }) error = at to message
        return null
    }

    fun from(node: Executable<*>, at: Int, values: Map<String, Any?>): Pair<PlayerCommandExecutor, Map<String, Any?>>? {
        if (node.permission?.let { sender.hasPermission(it) } == false)
            return fail(at, "You do not have permission to perform this command")
        if (at == words.size)
            return node.runnable()?.let { it to values } ?: fail(at, "Unknown or incomplete command, see below for error")
        for (child in node.children) {
            val (end, value) = step(child, at) ?: continue
            from(child, end, if (child.listed) values + (child.nodeName to value) else values)?.let { return it }
        }
        return fail(at, "Incorrect argument for command")
    }

    /** The nodes where the words end, along every path that parses them and that the sender may use. */
    fun ends(node: Executable<*>, at: Int): List<Executable<*>> = when {
        node.permission?.let { sender.hasPermission(it) } == false -> emptyList()
        at == words.size -> listOf(node)
        else -> node.children.flatMap { child -> step(child, at)?.let { ends(child, it.first) }.orEmpty() }
    }

    /** [child] parsed from the word at [at]: the index after its words and its value, or null with the error kept. */
    private fun step(child: Argument, at: Int): Pair<Int, Any>? {
        val end = if (child.width == 0) words.size else at + child.width
        if (end > words.size) return fail(words.size, "Incomplete (expected ${child.width} coordinates)")
        return try {
            end to child.parse(sender, words.subList(at, end))
        } catch (e: SyntaxError) {
            fail(at, e.message!!)
        }
    }
}

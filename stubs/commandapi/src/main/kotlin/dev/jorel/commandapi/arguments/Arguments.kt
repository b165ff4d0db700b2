// Stand-in for CommandAPI's arguments (see README): the argument types the plug-in uses, parsed against the server.
package dev.jorel.commandapi.arguments

import dev.jorel.commandapi.Executable
import dev.jorel.commandapi.SyntaxError
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

private fun fail(message: String): Nothing = throw SyntaxError(message)

abstract class Argument(internal val nodeName: String) : Executable<Argument>() {
    internal var optional = false
    internal var listed = true
    internal var suggestions: ArgumentSuggestions? = null

    /** Words this argument takes; 0 takes the rest of the line. */
    internal open val width = 1

    fun setOptional(optional: Boolean) = apply { this.optional = optional }
    fun setListed(listed: Boolean) = apply { this.listed = listed }
    fun replaceSuggestions(suggestions: ArgumentSuggestions) = apply { this.suggestions = suggestions }

    /** The value of [words], or a SyntaxError worded as the server words it. */
    internal abstract fun parse(sender: Player, words: List<String>): Any
}

class LiteralArgument(nodeName: String, private val literal: String) : Argument(nodeName) {
    constructor(literal: String) : this(literal, literal)

    init { setListed(false) }

    override fun parse(sender: Player, words: List<String>): Any =
        words[0].takeIf { it == literal } ?: fail("Incorrect argument for command")

    companion object {
        @JvmStatic fun of(literal: String) = LiteralArgument(literal)
        @JvmStatic fun of(nodeName: String, literal: String) = LiteralArgument(nodeName, literal)
    }
}

class MultiLiteralArgument(nodeName: String, private vararg val literals: String) : Argument(nodeName) {
    override fun parse(sender: Player, words: List<String>): Any =
        words[0].takeIf { it in literals } ?: fail("Incorrect argument for command")
}

class StringArgument(nodeName: String) : Argument(nodeName) {
    override fun parse(sender: Player, words: List<String>): Any = words[0].takeIf { it.matches(Regex("[0-9A-Za-z_.+-]+")) }
        ?: fail("Expected whitespace to end one argument, but found trailing data")
}

class GreedyStringArgument(nodeName: String) : Argument(nodeName) {
    override val width = 0
    override fun parse(sender: Player, words: List<String>): Any = words.joinToString(" ")
}

class IntegerArgument(nodeName: String, private val min: Int = Int.MIN_VALUE, private val max: Int = Int.MAX_VALUE) :
    Argument(nodeName) {
    override fun parse(sender: Player, words: List<String>): Any {
        val value = words[0].toIntOrNull() ?: fail("Invalid integer '${words[0]}'")
        if (value < min) fail("Integer must not be less than $min, found $value")
        if (value > max) fail("Integer must not be more than $max, found $value")
        return value
    }
}

/** Summonable entity types by key, `zombie` or `minecraft:zombie`. */
class EntityTypeArgument(nodeName: String) : Argument(nodeName) {
    override fun parse(sender: Player, words: List<String>): Any {
        val key = if (':' in words[0]) words[0] else "minecraft:${words[0]}"
        return EntityType.values().firstOrNull { it.isSpawnable && "${it.key.namespace}:${it.key.key}" == key }
            ?: fail("Can't find element '$key' of type 'minecraft:entity_type'")
    }
}

/**
 * Only BLOCK_POSITION exists here; CommandAPI's LocationType also has PRECISE_POSITION.
 */
enum class LocationType { BLOCK_POSITION }

/** Three coordinates (`5`, `~`, `~-2`, or all `^`) against the sender's position, as a block position in its world; [centerPosition] only matters for precise positions. */
class LocationArgument(nodeName: String, type: LocationType, centerPosition: Boolean) : Argument(nodeName) {
    override val width = 3

    override fun parse(sender: Player, words: List<String>): Any {
        val base = sender.location
        val local = words.count { it.startsWith("^") }
        if (local in 1..2) fail("Cannot mix world & local coordinates (everything must either use ^ or not)")
        val offsets = words.map { word ->
            val relative = word.startsWith("~") || word.startsWith("^")
            val number = if (relative) word.substring(1) else word
            when {
                relative && number.isEmpty() -> 0.0
                relative -> number.toDoubleOrNull() ?: fail("Invalid double '$number'")
                else -> number.toIntOrNull()?.toDouble() ?: fail("Invalid integer '$number'")
            }
        }
        val (x, y, z) = if (local == 3) {
            // ^left ^up ^forwards along the sender's facing
            val yaw = Math.toRadians(base.yaw.toDouble())
            val pitch = Math.toRadians(base.pitch.toDouble())
            val forward = listOf(-sin(yaw) * cos(pitch), -sin(pitch), cos(yaw) * cos(pitch))
            val left = listOf(cos(yaw), 0.0, sin(yaw))
            val up = listOf(forward[1] * left[2], forward[2] * left[0] - forward[0] * left[2], -forward[1] * left[0])
            val origin = listOf(base.x, base.y, base.z)
            (0..2).map { origin[it] + left[it] * offsets[0] + up[it] * offsets[1] + forward[it] * offsets[2] }
        } else {
            listOf(base.x, base.y, base.z).mapIndexed { i, b -> if (words[i].startsWith("~")) b + offsets[i] else offsets[i] }
        }
        return Location(base.world, floor(x), floor(y), floor(z))
    }
}

/** A world by name, or by key: `minecraft:overworld`, `the_nether`, `the_end` name the main world and its two dimensions. */
class WorldArgument(nodeName: String) : Argument(nodeName) {
    override fun parse(sender: Player, words: List<String>): Any {
        val name = words[0].removePrefix("minecraft:")
        val main = Bukkit.getWorlds().firstOrNull()?.name
        val world = when (name) {
            "overworld" -> main
            "the_nether" -> "${main}_nether"
            "the_end" -> "${main}_the_end"
            else -> name
        }
        return world?.let { Bukkit.getWorld(it) } ?: fail("Unknown dimension '${words[0]}'")
    }
}

object EntitySelectorArgument {
    /** Players by name or by `@a`, `@p`, `@r`, `@s`; the value is a Collection<Player>. */
    class ManyPlayers(nodeName: String, private val allowEmpty: Boolean = true) : Argument(nodeName) {
        override fun parse(sender: Player, words: List<String>): Any {
            val online = Bukkit.getOnlinePlayers().toList()
            val here = sender.location
            // Only bare selectors are known here, so one with arguments, such as @a[distance=..5],
            // fails as an unknown selector type, while the game's selectors accept bracketed
            // arguments.
            val players = when (val word = words[0]) {
                "@a" -> online
                "@s" -> listOf(sender)
                "@r" -> listOfNotNull(online.randomOrNull())
                "@p" -> listOfNotNull(online.filter { it.world == sender.world }.minByOrNull {
                    val at = it.location
                    (at.x - here.x) * (at.x - here.x) + (at.y - here.y) * (at.y - here.y) + (at.z - here.z) * (at.z - here.z)
                })
                else -> if (word.startsWith("@")) fail("Unknown selector type '$word'") else listOfNotNull(Bukkit.getPlayerExact(word))
            }
            if (players.isEmpty() && !allowEmpty) fail("No player was found")
            return players
        }
    }
}

/**
 * Only sender and currentArg here; CommandAPI's SuggestionInfo also carries previousArgs and
 * currentInput.
 */
class SuggestionInfo(val sender: CommandSender, val currentArg: String)

/** Tab-completion only; never used to validate input. */
fun interface ArgumentSuggestions {
    fun suggest(info: SuggestionInfo): Collection<String>

    companion object {
        // Returns the collection as given; CommandAPI's stringCollection keeps only entries that
        // start with the typed text.
        @JvmStatic fun stringCollection(suggestions: (SuggestionInfo) -> Collection<String>) = ArgumentSuggestions(suggestions)
    }
}

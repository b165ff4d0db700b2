package dev.ixribex.basedchallenges

import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.craftbukkit.ConsoleVerbs
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import org.junit.jupiter.api.Assertions.assertEquals

/**
 * Starts the stand-in server in the test's working folder with BasedUtils and BasedChallenges loaded from the
 * classpath the way the server loads plug-ins, drives it with the console verbs and reads what it prints.
 */
class TestServer private constructor(private val roots: List<URL>) : AutoCloseable {
    /** Every console line since the start, across restarts. */
    val lines = CopyOnWriteArrayList<String>()
    private var mark = 0

    val server: Server get() = Bukkit.getServer()

    private fun boot() {
        Server.start(File("."), roots)
        await(10_000, "BasedChallenges started") { Bukkit.getCommandMap().getCommand("backpack") != null }
        // The enhancements are the last content to start; their saved state is loaded right after /backpack.
        Thread.sleep(500)
    }

    /** Runs a console verb, e.g. `Alex /game start` or `Alex click 13`. */
    fun verb(line: String) {
        ConsoleVerbs.run(line)
    }

    /** Starts the game as [name] and waits for its message, then a second more: the content starts on a worker thread after it. */
    fun startGame(name: String = "Alex") {
        verb("$name /game start")
        expect("The game has started.")
        Thread.sleep(1000)
    }

    fun join(name: String): Player {
        verb("join $name")
        return server.getPlayerExact(name)!!
    }

    /** Runs the block on the server thread and returns its result, or throws what it threw (a failed assertion too). */
    fun <T> sync(block: () -> T): T {
        var result: Result<T>? = null
        server.runSync { result = runCatching(block) }
        return result!!.getOrThrow()
    }

    /** Calls the event on the server thread, as the server does for a player's action. */
    fun <T : Event> fire(event: T): T = sync { server.pluginManager.callEvent(event); event }

    fun await(timeoutMs: Long = 5_000, what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what; console:\n" + lines.takeLast(40).joinToString("\n"))
            Thread.sleep(20)
        }
    }

    /** Forgets the lines printed so far for [expect] and [printed]. */
    fun mark() {
        mark = lines.size
    }

    /** Waits for a line containing [text] after the mark, moves the mark past it and returns it. */
    fun expect(text: String, timeoutMs: Long = 5_000): String {
        var found: Int = -1
        await(timeoutMs, "a line with '$text'") {
            found = (mark until lines.size).firstOrNull { lines[it].contains(text) } ?: -1
            found >= 0
        }
        mark = found + 1
        return lines[found]
    }

    /** Waits for a line containing [line], then checks that no line containing [text] came in the same tick or right after. */
    fun expectNothingAfter(line: String, text: String) {
        expect(line)
        Thread.sleep(200)
        assertEquals(listOf<String>(), printed(text))
    }

    /** The lines after the mark that contain [text]. */
    fun printed(text: String): List<String> = lines.drop(mark).filter { it.contains(text) }

    /** The plain name of the item in a slot of the player's open menu, or null. */
    fun slotName(player: Player, slot: Int): String? = player.openInventory.topInventory.getItem(slot)?.let(::name)

    fun name(item: ItemStack): String? = item.itemMeta?.displayName()?.let { PlainTextComponentSerializer.plainText().serialize(it) }

    /** Clicks a slot of the open menu and waits for the menu that the click opens (its title contains [opens]). */
    fun click(player: Player, slot: Int, opens: String? = null, type: String = "left") {
        val before = player.openInventory
        verb("${player.name} click $slot $type")
        if (opens != null) await(what = "menu '$opens'") { player.openInventory !== before && title(player).contains(opens) }
        else Thread.sleep(150)
    }

    fun title(player: Player): String = PlainTextComponentSerializer.plainText().serialize(player.openInventory.title())

    /** Opens the main menu and the given tile (11 objectives, 13 challenges, 15 enhancements). */
    fun openContentMenu(player: Player, tile: Int) {
        verb("${player.name} /basedinterface")
        await(what = "main menu") { player.openInventory.topInventory.size == 27 }
        click(player, tile, opens = " 1/")
    }

    /** The slot of the named content in the open content menu, turning pages until it shows. */
    fun findContent(player: Player, name: String): Int {
        while (true) {
            (0 until 54).firstOrNull { slotName(player, it) == name }?.let { return it }
            check(slotName(player, 41) == "Next page") { "No content named $name" }
            click(player, 41, opens = "/")
        }
    }

    /** Switches a content on (or off) in its menu with a left click, as a player does. */
    fun toggle(player: Player, tile: Int, name: String) {
        openContentMenu(player, tile)
        click(player, findContent(player, name))
        verb("${player.name} close")
    }

    /** Stops the server and starts it again in the same folder. */
    fun restart() {
        server.stop()
        boot()
    }

    override fun close() {
        server.stop()
        File("console.log").writeText(lines.joinToString("\n"))
    }

    companion object {
        /** The class folders or jars on the classpath that hold a plugin.yml: BasedUtils and BasedChallenges. */
        fun pluginRoots(): List<URL> = ClassLoader.getSystemClassLoader().getResources("plugin.yml").toList().map {
            URL(it.toString().removeSuffix("plugin.yml").removePrefix("jar:").removeSuffix("!/"))
        }

        /**
         * Starts a server in an emptied working folder. [saved] pre-writes the plug-in's saved state of a content
         * (its class and key-value pairs such as `"active" to true`), as a previous run would have left it.
         */
        fun start(vararg saved: Pair<String, Map<String, Any>>, roots: List<URL> = pluginRoots()): TestServer {
            File(".").listFiles()?.forEach { it.deleteRecursively() }
            saved.forEach { (className, values) -> writeSaved(className, values) }
            Server.setQuiet(true)
            val test = TestServer(roots)
            Server.addOutputListener { test.lines.add(it) }
            test.boot()
            return test
        }

        /** Writes the file in which the plug-in's DataStorage keeps the state of the given class. */
        private fun writeSaved(className: String, values: Map<String, Any>) {
            val packageName = className.substringBeforeLast('.')
            val file = File("plugins/BasedChallenges/.plugin_data/" +
                packageName.replace(".", "_").replace("dev_ixribex_basedchallenges_", "") + "_${className.hashCode()}.yml")
            file.parentFile.mkdirs()
            file.writeText(values.entries.joinToString("\n") { (k, v) -> "'$k': '$v'" })
        }

        val plugin: JavaPlugin get() = Bukkit.getPluginManager().getPlugin("BasedChallenges") as JavaPlugin
    }
}

/*
 * Drives a shared test server through the plug-in's commands as simulated players and checks the
 * chat answers: game start and stop guards, config reload, per-language config lookup, argument
 * and permission errors, saved positions, the world reset, spawning and teleports. One server
 * serves every test in the class, so tests restore what they change: the game is left stopped,
 * positions are cleared, and the edited config file is written back and reloaded. Most steps go
 * through run, which joins the player, marks the output, sends the line and waits for the answer
 * tagged with the player's name and the kind of output.
 */
package dev.ixribex.basedchallenges

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import io.papermc.paper.event.entity.EntityMoveEvent
import java.io.File
import org.bukkit.Bukkit
import org.bukkit.entity.EntityType
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.Listener
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CommandTest {
    private lateinit var test: TestServer

    @BeforeAll
    fun start() {
        test = TestServer.start()
    }

    @AfterAll
    fun stop() = test.close()

    /** Runs a command (or another verb) as the player (joining first if needed) and waits for the answer. */
    private fun run(command: String, answer: String, player: String = "Alex", kind: String = "message"): String {
        // Players who never joined, such as Cleo in the positions test, come in through this call.
        test.join(player)
        // Marking before the command lets a repeated answer, like the two "No game is running."
        // lines in a row, be told apart from the one before it.
        test.mark()
        test.verb("$player $command")
        // The returned string is the whole matched answer, continuation lines included; with an
        // empty answer, "[Alex] suggestions: " matches and the return is e.g. "[Alex] suggestions:
        // home, base".
        return test.expect("[$player] $kind: $answer")
    }

    @Test
    fun `game start and stop refuse to run twice, and basedreload is refused while a game runs`() {
        run("/game start", "[BC] The game has started.")
        // /g reaches the same command as /game; the start must be refused because the first one
        // left the game running.
        run("/g start", "[BC] The game is already running.")
        // Reload is refused while that game still runs; the two stops after it leave no game
        // running for later tests.
        run("/basedreload", "[BC] Stop the game before reloading.")
        run("/game stop", "[BC] The game has stopped.")
        run("/game stop", "[BC] No game is running.")
    }

    @Test
    fun `basedreload reads edited config files, and a missing key shows as missing`() {
        run("/game stop", "[BC] No game is running.")
        val file = File(TestServer.plugin.dataFolder, "config/language/en/command/game.yml")
        val original = file.readText()
        // The multiline regex drops the whole "started:" line with its newline, and the
        // not-running text is reworded, so the reload has one changed and one missing key to pick
        // up.
        file.writeText(original.replace(Regex("(?m)^started:.*\n"), "").replace("No game is running.", "Nothing runs."))
        try {
            run("/basedreload", "[BC] Reloading the config...")
            // The rest of this line is left unmatched, so the time the reload took does not
            // matter.
            test.expect("[Alex] message: [BC] Config reloaded in ")
            run("/game stop", "[BC] Nothing runs.")
            // With the key gone the game still starts, but the answer is the placeholder and
            // exactly one severe log line names the key.
            run("/game start", "[BC] MissingNode TRANSLATION")
            assertEquals(1, test.lines.count { it.startsWith("[SEVERE]") && it.contains("Unable to find the key game.started") })
        } finally {
            // The game from the start above is stopped before the original text is written back
            // and reloaded, so later tests read the real messages.
            run("/game stop", "[BC] The game has stopped.")
            file.writeText(original)
            run("/basedreload", "[BC] Reloading the config...")
            test.expect("Config reloaded in ")
        }
    }

    @Test
    fun `each language reads its own config files, and one without files reads the English ones`() {
        // German gets a game.yml with a single key; French gets no files at all.
        val file = File(TestServer.plugin.dataFolder, "config/language/de/command/game.yml")
        file.parentFile.mkdirs()
        file.writeText("not_running: 'Kein Spiel.'")
        // English and the French fallback both read the stored English value with its "<red>" tag
        // still in it.
        assertEquals(listOf("<red>No game is running.", "Kein Spiel.", "<red>No game is running."),
            listOf("en", "de", "fr").map { ConfigAccessor.getTranslated("game.not_running", it, ConfigAccessor.TranslatedConfigLocation.COMMAND) })
    }

    @Test
    fun `wrong input or a missing permission answers with an error and runs nothing`() {
        // "pause" is not a subcommand, so the argument error comes back and the stop after it
        // shows nothing started.
        run("/game pause", "Incorrect argument for command")
        run("/game stop", "[BC] No game is running.")
        test.join("Bob")
        // Without op, Bob's start is refused and the following stop confirms no game runs; after
        // op the same command works.
        test.verb("deop Bob")
        run("/game start", "You do not have permission to perform this command", "Bob")
        run("/game stop", "[BC] No game is running.")
        test.verb("op Bob")
        run("/game start", "[BC] The game has started.", "Bob")
        run("/game stop", "[BC] The game has stopped.", "Bob")
        // Counting zombies before and after an unknown entity id shows the failed spawn adds none.
        val zombies = zombies().size
        run("/spawn notanentity", "Can't find element 'minecraft:notanentity'")
        assertEquals(zombies, zombies().size)
    }

    @Test
    fun `position add, list, remove and clear`() {
        // Positions outlive a single test on the shared server, so the list is emptied first.
        run("/position clear", "[BC] All positions removed.")
        run("/position list", "[BC] No positions saved.")
        test.verb("Alex move 3 64 4")
        run("/position add home", "[BC] Position home saved.")
        // HOME is refused as a duplicate of home and the answer names home, so names are compared
        // in lower case.
        run("/pos add HOME", "[BC] Position home already exists.")
        run("/position add base", "[BC] Position base saved.", "Cleo")
        // The list keeps the order of adding and shows creator and block position: home by Alex
        // where he moved, base by Cleo at her join place 0 64 0.
        assertEquals("[Alex] message: [BC] Positions:\n[BC] home by Alex: world 3 64 4\n[BC] base by Cleo: world 0 64 0\n",
            run("/position list", "[BC] Positions:"))
        assertEquals("[Alex] suggestions: home, base", run("tab /position remove", "", kind = "suggestions"))
        // An unknown name answers not found and removes nothing; base is still offered afterwards.
        run("/position remove nope", "[BC] Position nope not found.")
        run("/position remove home", "[BC] Position home removed.")
        assertEquals("[Alex] suggestions: base", run("tab /pos remove", "", kind = "suggestions"))
        run("/position clear", "[BC] All positions removed.")
        run("/position list", "[BC] No positions saved.")
    }

    @Test
    fun `reset asks first, then kicks, restarts with new worlds and keeps the positions`() {
        // The seed is read through sync so that it can be compared after the reset.
        val seed = test.sync { Bukkit.getWorld("world")!!.seed }
        run("/position add keep", "[BC] Position keep saved.")
        run("/reset", "[BC] Type /reset confirm to reset the worlds.")
        assertEquals(seed, test.sync { Bukkit.getWorld("world")!!.seed })
        // After the restart Bukkit.getServer() returns another instance, which is how the wait
        // below notices it.
        val old = test.server
        run("/reset confirm", "[BC] Resetting the worlds...")
        test.expect("[Alex] kicked: [BC] The worlds are being reset.")
        // Waits up to 20 seconds for a new server on which the backpack command is registered
        // again.
        test.await(20_000, "the restart") { Bukkit.getServer() !== old && Bukkit.getCommandMap().getCommand("backpack") != null }
        Thread.sleep(300)
        // Alex was kicked, so the new server has no such player until run joins him again.
        assertNull(test.server.getPlayerExact("Alex"))
        assertNotEquals(seed, test.sync { Bukkit.getWorld("world")!!.seed })
        // The position saved before the reset is still listed on the new server.
        run("/position list", "[BC] Positions:\n[BC] keep by Alex")
        run("/position remove keep", "[BC] Position keep removed.")
    }

    @Test
    fun `spawn puts the given number of entities at the given place or one at the player`() {
        test.join("Alex")
        test.verb("Alex move 2 64 7")
        // Zombies left by other tests are removed so the list holds only the ones spawned here.
        test.sync { Bukkit.getWorld("world")!!.entities.filter { it.type == EntityType.ZOMBIE }.forEach { it.remove() } }
        // Mobs wander a block now and then; they are held still here so that their spawn places can be compared.
        val still = object : Listener {}
        Bukkit.getPluginManager().registerEvent(EntityMoveEvent::class.java, still, EventPriority.LOWEST,
            { _, event -> (event as EntityMoveEvent).isCancelled = true }, TestServer.plugin)
        try {
            // Count 3 and the coordinates put three zombies on one block.
            run("/spawn zombie 3 10 64 10", "[BC] Spawned 3 Zombie.")
            assertEquals(List(3) { "world 10 64 10" }, zombies())
            run("/sp zombie", "[BC] Spawned 1 Zombie.")
            // Without count or place one zombie lands on Alex's block 2 64 7; sorting makes the
            // comparison independent of the order the world returns entities in.
            assertEquals(listOf("world 10 64 10", "world 10 64 10", "world 10 64 10", "world 2 64 7"), zombies().sorted())
        } finally {
            // Unregistering in finally lets mobs move again in later tests even when an assertion
            // fails.
            HandlerList.unregisterAll(still)
        }
    }

    @Test
    fun `top lifts the sender or the targets, world sends them to a world's spawn`() {
        val alex = test.join("Alex")
        val bob = test.join("Bob")
        test.verb("Alex move 20 64 20")
        test.verb("Bob move 20 64 21")
        test.verb("Alex place 20 70 20 stone")
        test.verb("Bob place 20 80 21 stone")
        // Stone at y 70 above Alex and y 80 above Bob; /top puts the sender one block above the
        // highest block, at 71.
        run("/top", "[BC] Teleported to the top.")
        test.verb("Alex place 20 75 20 stone")
        // The stone at 75 goes above Alex only after he was lifted, and /top Bob moves only Bob,
        // so Alex stays at 71 while Bob goes to 81.
        run("/top Bob", "[BC] Teleported the players to the top.")
        assertEquals(listOf(71.0, 81.0), listOf(alex.location.y, bob.location.y))
        // Bob is sent to the nether spawn at 0 64 0 and Alex stays at 20 71 20.
        run("/world world_nether Bob", "[BC] Teleported the players to World Nether.")
        assertEquals(listOf("world 20 71 20", "world_nether 0 64 0"), listOf(where(alex), where(bob)))
        // Run by Bob for himself, so he lands exactly on the end's spawn location.
        run("/world world_the_end", "[BC] Teleported to World The End.", "Bob")
        assertEquals(test.sync { Bukkit.getWorld("world_the_end")!!.spawnLocation }, bob.location)
    }

    /**
     * World name and block coordinates, so small offsets inside a block compare equal.
     */
    private fun where(e: org.bukkit.entity.Entity) = e.location.let { "${it.world.name} ${it.blockX} ${it.blockY} ${it.blockZ}" }

    /**
     * Positions of all zombies in the overworld, read on the server thread.
     */
    private fun zombies(): List<String> = test.sync { Bukkit.getWorld("world")!!.entities.filter { it.type == EntityType.ZOMBIE }.map(::where) }
}

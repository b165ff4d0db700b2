/*
 * Runs the Mlg and OneBiome challenges on a test server and checks how they move players between
 * worlds. Mlg tests share mlgRound, which starts the server with Mlg settings and returns once
 * both players are in an Mlg world. Each test assigns the lateinit test field, and stop closes
 * that server after every test. Player state and the world list are read inside test.sync.
 * Inventories are compared as text through held.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import java.util.concurrent.CopyOnWriteArrayList
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerChangedWorldEvent
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WorldChallengesTest {
    private lateinit var test: TestServer
    /**
     * Package prefix of the challenge classes. It is joined to a class name to form the first
     * value of each pair passed to TestServer.start.
     */
    private val pkg = "dev.ixribex.basedchallenges.content.challenge"

    @AfterEach
    fun stop() = test.close()

    /**
     * Gives the main-hand stack as "amount TYPE", e.g. "3 BREAD", so one string comparison checks
     * both the count and the material.
     */
    private fun held(player: Player) = player.inventory.itemInMainHand.let { "${it.amount} ${it.type}" }

    /** Starts Mlg with [fallHeight], lets Alex (3 bread) and Bea (2 apples) join and start a game, and waits for their first round. */
    private fun mlgRound(fallHeight: Int): List<Player> {
        // A timeBetweenMlg of "10..11" starts the first round within about 10 to 11 seconds, so
        // the 15-second wait below covers it.
        test = TestServer.start("$pkg.mlg.MlgChallenge" to mapOf("active" to true, "fallHeight\$delegate" to fallHeight, "timeBetweenMlg\$delegate" to "10..11"))
        val alex = test.join("Alex")
        val bea = test.join("Bea")
        test.verb("Alex give bread 3")
        test.verb("Bea give apple 2")
        test.verb("Alex /game start")
        // The round only counts once both players are in a world whose name starts with "Mlg_".
        test.await(15_000, "the MLG round") { alex.world.name.startsWith("Mlg_") && bea.world.name.startsWith("Mlg_") }
        return listOf(alex, bea)
    }

    @Test
    fun `Mlg sends everyone up with the item, fails a fall that hurts and brings them back with their things`() {
        val (alex, bea) = mlgRound(24)
        assertEquals(Material.WATER_BUCKET, alex.inventory.itemInMainHand.type)
        // With fallHeight 24, a player is expected more than 20 blocks above the highest block at
        // 0, 0.
        assertTrue(alex.location.y > alex.world.getHighestBlockYAt(0, 0) + 20)
        test.verb("Alex use")
        // Only Alex uses his bucket, so Bea lands without one and is the player who fails.
        test.expect("Bea failed the challenge MLG")
        test.await(5_000, "both players back") {
            test.sync { alex.world.name == "world" && held(alex) == "3 BREAD" && held(bea) == "2 APPLE" }
        }
        // Alex landed in water, so no damage line is expected for him.
        assertTrue(test.printed("[Alex] damage").isEmpty())
        // The Mlg world is gone and only the three starting worlds remain.
        assertEquals(listOf("world", "world_nether", "world_the_end"), test.server.worlds.map(World::getName))
        // A second start followed by a stop still ends with the stop message, so the game can be
        // used again after a round.
        test.verb("Alex /game start")
        test.verb("Alex /game stop")
        test.expect("[Alex] message: [BC] The game has stopped.")
    }

    @Test
    fun `Mlg puts back a player who leaves mid-round, and everyone when the game stops mid-round`() {
        // A 200-block fall keeps the players in the air long enough for the quit and the stop
        // below to happen mid-round.
        val (alex, bea) = mlgRound(200)
        test.verb("quit Bea")
        test.verb("Alex /game stop")
        test.expect("[Alex] message: [BC] The game has stopped.")
        test.verb("quit Alex")
        // The Player objects outlive the quits. Each must be back in "world" with the stack it
        // held before the round.
        test.sync { assertEquals(listOf("world 2 APPLE", "world 3 BREAD"), listOf(bea, alex).map { "${it.world.name} ${held(it)}" }) }
    }

    @Test
    fun `OneBiome moves everyone to a new world of one biome when the bar's countdown ends`() {
        // With timeBetweenChange 10, the bar is expected to show 9 seconds first and 0 seconds
        // within 11 seconds.
        test = TestServer.start("$pkg.onebiome.OneBiomeChallenge" to mapOf("active" to true, "timeBetweenChange\$delegate" to 10))
        val alex = test.join("Alex")
        test.verb("Alex /game start")
        test.await(what = "the first biome world") { alex.world.name.startsWith("One_Biome_") }
        val first = alex.world
        val biome = first.getBiome(0, 64, 0)
        // Three distant columns at y 64 must share the biome found at 0, 0, which shows the world
        // has a single biome.
        assertTrue(listOf(100 to 0, 200 to 300, -500 to 70).all { (x, z) -> first.getBiome(x, 64, z) == biome })
        test.expect("[Alex] bossbar: Next Biome in 9 second(s)")
        test.expect("[Alex] bossbar: Next Biome in 0 second(s)", 11_000)
        test.await(what = "the next biome world") { alex.world.name.startsWith("One_Biome_") && alex.world != first }
        // The old biome world must be unloaded once Alex has left it.
        test.await(what = "the old world's removal") { test.server.getWorld(first.name) == null }
    }

    @Test
    fun `OneBiome stopped while its world is being made deletes that world and moves nobody`() {
        test = TestServer.start("$pkg.onebiome.OneBiomeChallenge" to mapOf("active" to true))
        test.join("Alex")
        // The MONITOR listener appends from the thread that fires the event while the test thread
        // reads the list, so a thread-safe list is used.
        val moves = CopyOnWriteArrayList<String>()
        Bukkit.getPluginManager().registerEvent(PlayerChangedWorldEvent::class.java, object : Listener {}, EventPriority.MONITOR,
            { _, event -> moves += (event as PlayerChangedWorldEvent).player.world.name }, TestServer.plugin)
        test.verb("Alex /game start")
        // The first change begins with the first bar; the new world comes a few ticks later.
        test.expect("[Alex] bossbar: Next Biome")
        test.verb("Alex /game stop")
        test.await(what = "the new world") { test.server.worlds.any { it.name.startsWith("One_Biome_") } }
        // Three worlds means that only the starting worlds remain, so the One_Biome_ world made
        // after the stop has been removed.
        test.await(what = "its removal") { test.server.worlds.size == 3 }
        // Nobody changed worlds, even though a new world was created.
        assertEquals(listOf<String>(), moves)
    }
}

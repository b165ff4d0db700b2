/*
 * Tests the chunk challenges by reading overworld blocks on the server thread. start either
 * switches a challenge on through the challenge menu or uses a saved active state with settings,
 * then starts the game and waits only 200 ms. It skips the longer wait, so the first timed action
 * has not yet run when a test measures. Chunk helpers count the non-air blocks between heights -64
 * and 80, or collect the set of types at one height. The tests poll these values with await until
 * the expected change shows.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.entity.Item
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ChunkChallengesTest {
    private lateinit var test: TestServer
    /**
     * The world is looked up on every use, so it always comes from the server that is running now.
     */
    private val world: World get() = test.server.getWorld("world")!!

    @AfterEach
    fun stop() = test.close()

    /** Starts a server with the saved challenge, lets Alex join, switches on [menuName] in the menu and starts the game. */
    private fun start(menuName: String? = null, vararg saved: Pair<String, Map<String, Any>>) {
        test = TestServer.start(*saved)
        val alex = test.join("Alex")
        // Tile 13 opens the challenge menu, where the named challenge is switched on with a click.
        if (menuName != null) test.toggle(alex, 13, menuName)
        test.verb("Alex /game start")
        test.expect("[Alex] message: [BC] The game has started.")
        // Not startGame's second: decay and drop act every second from the start, and the tests measure before that.
        Thread.sleep(200)
    }

    private fun saved(challenge: String, vararg settings: Pair<String, Any>) =
        "dev.ixribex.basedchallenges.content.challenge.$challenge" to mapOf("active" to true, *settings)

    /** The non-air blocks of a chunk of the overworld. */
    private fun solid(cx: Int, cz: Int): Int = test.sync {
        var n = 0
        // getBlock takes chunk-relative x and z from 0 to 15; blocks above height 80 are not
        // counted.
        for (x in 0..15) for (z in 0..15) for (y in -64..80) if (!world.getChunkAt(cx, cz).getBlock(x, y, z).isEmpty) n++
        n
    }

    private fun type(x: Int, y: Int, z: Int): Material = test.sync { world.getBlockAt(x, y, z).type }

    /** The block types at height [y] of a chunk of the overworld. */
    private fun layer(cx: Int, cz: Int, y: Int): Set<Material> =
        test.sync { (0..255).map { world.getChunkAt(cx, cz).getBlock(it / 16, y, it % 16).type }.toSet() }

    @Test
    fun `chunk break removes every block of the broken type in the chunk and drops their loot`() {
        start("Chunk Break")
        test.verb("Alex break 5 63 5")
        // All 256 blocks at height 63 of chunk 0,0 become air, while x 16 lies in chunk 1,0 and
        // stays grass.
        test.await(what = "the chunk's grass gone") { layer(0, 0, 63) == setOf(Material.AIR) }
        assertEquals(Material.GRASS_BLOCK, type(16, 63, 5))
        // Only the broken type is removed; the dirt beneath stays.
        assertEquals(Material.DIRT, type(5, 62, 5))
        // Each of the 256 grass blocks drops one dirt, summed over every dropped item entity.
        test.await(what = "the dirt of 256 grass blocks") {
            test.sync { world.entities.filterIsInstance<Item>().filter { it.itemStack.type == Material.DIRT }.sumOf { it.itemStack.amount } } >= 256
        }
    }

    @Test
    fun `chunk clear turns the chunk that a player leaves into air`() {
        start("Chunk Clear")
        // x 10 still lies in chunk 0,0, so nothing is cleared; x 20 enters chunk 1,0, and only
        // then is chunk 0,0 left.
        test.verb("Alex move 10 64 10")
        Thread.sleep(300)
        assertEquals(Material.GRASS_BLOCK, type(5, 63, 5))
        test.verb("Alex move 20 64 10")
        test.await(10_000, "chunk 0 0 cleared") { solid(0, 0) == 0 }
        assertEquals(Material.BEDROCK, type(20, -64, 10))
        assertEquals(Material.GRASS_BLOCK, type(20, 63, 10))
    }

    @Test
    fun `chunk decay removes the set share of the blocks of the player's chunk every delay`() {
        // A delay of 1 and an amount of 50 take half of the chunk's blocks every second.
        start(null, saved("chunkdecay.ChunkDecayChallenge", "delay\$delegate" to "1", "amount\$delegate" to "50"))
        val before = solid(0, 0)
        test.await(3_000, "a decay") { solid(0, 0) < before }
        // Checked right after the first drop in the count, this expects before / 2 blocks removed,
        // rounded down: 3001 blocks would leave 1501.
        assertEquals(before - before / 2, solid(0, 0))
        // Chunk 1,0 holds no player and keeps every block.
        assertEquals(before, solid(1, 0))
    }

    @Test
    fun `chunk drop removes the top block of every column of the player's chunk every delay`() {
        start(null, saved("chunkdrop.ChunkDropChallenge", "delay\$delegate" to "1"))
        test.await(3_000, "the top layer gone") { layer(0, 0, 63) == setOf(Material.AIR) }
        // Only the top layer went; the dirt at height 62 is whole until the next delay.
        assertEquals(setOf(Material.DIRT), layer(0, 0, 62))
        test.await(3_000, "the next layer gone") { layer(0, 0, 62) == setOf(Material.AIR) }
        assertEquals(setOf(Material.GRASS_BLOCK), layer(1, 0, 63))
    }

    @Test
    fun `chunk sync copies placed and broken blocks into every loaded chunk and into chunks loaded later`() {
        start(null, saved("chunksync.ChunkSyncChallenge", "chunkUpdateTime\$delegate" to "1"))
        test.verb("Alex place 5 64 5 stone")
        test.verb("Alex break 6 63 6")
        // Copies keep the position within the chunk: 5 and -27 are both 5 within their chunks, 37
        // is 5, 38 is 6 and -26 is 6, so they are two chunks away in each direction.
        test.await(what = "copies in the loaded chunks") { type(-27, 64, 37) == Material.STONE && type(38, 63, -26) == Material.AIR }
        // The neighbouring block is untouched, so only the copied position changed.
        assertEquals(Material.SNOW_BLOCK, type(39, 63, -26))
        // x 150 lies in chunk 9, which is not loaded yet, so its sand is still there.
        assertEquals(Material.SAND, type(6 + 16 * 9, 63, 6))
        // Moving to x 130 loads chunk 9 (x 144 to 159), and the two changes are copied into it on
        // load.
        test.verb("Alex move 130 64 0")
        test.await(what = "copies in a chunk loaded later") { type(5 + 16 * 9, 64, 5) == Material.STONE && type(6 + 16 * 9, 63, 6) == Material.AIR }
    }
}

/*
 * Tests the Realistic challenge module by module, each in a new game. The game helper saves the
 * given string settings under their "$delegate" keys, joins Alex and starts the game. Tests build
 * block setups with verbs and direct block writes, then wait for the outcome. Landing is observed
 * through the final block types and, in one test, through a MONITOR listener on
 * EntityChangeBlockEvent.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import java.util.concurrent.CopyOnWriteArrayList
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.entity.FallingBlock
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Realistic, one module a test, each in a game of its own (all modules are on unless a test switches them off). */
class RealisticTest {
    private lateinit var test: TestServer
    private lateinit var alex: Player

    @AfterEach
    fun stop() = test.close()

    private fun game(vararg settings: Pair<String, String>) {
        test = TestServer.start("dev.ixribex.basedchallenges.content.challenge.realistic.RealisticChallenge" to
            mapOf("active" to true, *settings.map { (k, v) -> "$k\$delegate" to v }.toTypedArray()))
        alex = test.join("Alex")
        test.startGame()
    }

    private fun type(x: Int, y: Int, z: Int) = test.sync { alex.world.getBlockAt(x, y, z).type }

    @Test
    fun `a placed block without support falls, and so does a block whose support is broken`() {
        game()
        test.verb("Alex place 3 66 0 stone")
        // The stone at 66 has air beneath it, so it falls onto the ground at 63 and ends up at 64.
        test.await(what = "the stone to land") { type(3, 64, 0) == Material.STONE && type(3, 66, 0) == Material.AIR }
        test.verb("Alex place 3 65 0 dirt")
        Thread.sleep(200)
        // The dirt rests on the stone, so it is still at 65 after 200 ms.
        assertEquals(Material.DIRT, type(3, 65, 0))
        test.verb("Alex break 3 64 0")
        // Breaking the stone takes the dirt's support away, so the dirt falls to 64.
        test.await(what = "the dirt to land") { type(3, 64, 0) == Material.DIRT && type(3, 65, 0) == Material.AIR }
    }

    @Test
    fun `only the stack over a gap falls, not the ground above a cave, not a block past a gap, and no air`() {
        game()
        // A copy-on-write list, because the listener adds from the server thread while the test
        // reads from its own thread.
        val landed = CopyOnWriteArrayList<Material>()
        Bukkit.getPluginManager().registerEvent(EntityChangeBlockEvent::class.java, object : Listener {}, EventPriority.MONITOR,
            { _, event -> ((event as EntityChangeBlockEvent).entity as? FallingBlock)?.let { landed += it.blockData.material } }, TestServer.plugin)
        // Air at y 30 makes a cave under (3, 64). Stone at (4, 70) sits above a gap over the dirt
        // that is placed at (4, 64).
        test.sync { alex.world.getBlockAt(3, 30, 0).type = Material.AIR; alex.world.getBlockAt(4, 70, 0).type = Material.STONE }
        test.verb("Alex place 3 64 0 dirt")
        test.verb("Alex place 4 64 0 dirt")
        test.verb("Alex place 5 66 0 stone")
        test.await(what = "the stone to land") { type(5, 64, 0) == Material.STONE }
        assertEquals(listOf(Material.DIRT, Material.AIR, Material.DIRT, Material.STONE),
            listOf(type(3, 64, 0), type(3, 30, 0), type(4, 64, 0), type(4, 70, 0)))
        // Only the stone landed: the dirt over the cave, the cave air and the stone past the gap
        // all stayed in place.
        assertEquals(listOf(Material.STONE), landed)
    }

    @Test
    fun `an explosion throws its blocks instead of dropping them`() {
        game()
        // The check runs directly after the blast: more than 5 solid falling blocks are present
        // and no item was dropped.
        test.verb("Alex explode 6 63 6")
        test.sync {
            assertTrue(alex.world.entities.count { it is FallingBlock && it.blockData.material != Material.AIR } > 5)
            assertEquals(0, alex.world.entities.count { it is Item })
        }
    }

    @Test
    fun `the thirst bar shows the configured text and colour, also to a later player, drains while walking and drinking refills it`() {
        // The MiniMessage colour tag colours the text, so the printed bossbar shows only "Thirst".
        game("hydrationBarMessage" to "<color:#ff0000>Thirst", "hydrationBarColor" to "RED")
        // This is checked at once, without waiting, because the bar is already shown once the game
        // has started.
        assertTrue("[Alex] bossbar: Thirst (100%, RED)" in test.lines)
        test.join("Bea")
        test.verb("Bea move ~2 ~ ~")
        test.expect("[Bea] bossbar: Thirst")
        test.verb("Alex move ~20 ~ ~")
        // Walking 20 blocks drains the bar to 99%.
        test.expect("[Alex] bossbar: Thirst (99%, RED)")
        test.verb("Alex give potion")
        test.verb("Alex use")
        test.expect("[Alex] bossbar: Thirst (100%, RED)")
    }

    @Test
    fun `water sources are off in every world during the game and on again after it`() {
        fun waterSources(value: Boolean) = listOf("world", "world_nether", "world_the_end").forEach { world ->
            test.await(what = "$world's rule") { test.lines.any { it.endsWith("[$world] Gamerule waterSourceConversion is now set to: $value") } }
        }
        game()
        waterSources(false)
        test.verb("Alex /game stop")
        waterSources(true)
    }

    @Test
    fun `players burn in the Nether, not in the overworld`() {
        game()
        // After 1.2 s in the overworld, Alex is still not burning.
        Thread.sleep(1200)
        assertEquals(0, test.sync { alex.fireTicks })
        test.verb("Alex move 0.5 64 0.5 world_nether")
        test.expect("[Alex] damage: 1.0 (FIRE_TICK)", 3_000)
    }

    @Test
    fun `modules switched off in the settings do nothing`() {
        game("blocks" to "false", "hydration" to "false")
        test.verb("Alex place 3 66 0 stone")
        Thread.sleep(300)
        // With blocks off, the unsupported stone stays at 66. With hydration off, no bossbar is
        // printed at all.
        assertEquals(Material.STONE, type(3, 66, 0))
        assertEquals(listOf<String>(), test.printed("bossbar"))
    }
}

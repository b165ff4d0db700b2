/*
 * Tests the Rewind challenge on a single server shared by the whole class. PER_CLASS lets the
 * non-static BeforeAll and AfterAll start the server once and close it once. Because the tests
 * share Alex, each one sets the state it relies on itself. delayMs 0 removes any wait before
 * playback. Armour stands in the world act as markers for a running recording.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.Material
import org.bukkit.entity.ArmorStand
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** Rewind: sneak + swap hands starts a recording, again plays it back newest first. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RewindTest {
    private lateinit var test: TestServer
    /**
     * Looked up on first use, after the join; the !! throws if Alex is not online.
     */
    private val alex by lazy { test.server.getPlayerExact("Alex")!! }

    @BeforeAll
    fun start() {
        test = TestServer.start("dev.ixribex.basedchallenges.content.challenge.rewind.RewindChallenge" to mapOf("active" to true, "delayMs\$delegate" to "0"))
        test.join("Alex")
        test.startGame()
    }

    @AfterAll
    fun stop() = test.close()

    private fun markers() = test.sync { alex.world.entities.count { it is ArmorStand } }

    private fun type(x: Int, y: Int, z: Int) = test.sync { alex.world.getBlockAt(x, y, z).type }

    @Test
    fun `a rewind undoes moves, blocks, the held slot, health and food, and a swap without sneaking only swaps hands`() {
        // Resets the state an earlier test may have left behind.
        test.sync { alex.isSneaking = false; alex.health = 20.0 }
        test.verb("Alex give bread")
        // Without sneaking, the swap moves the bread to the off-hand and starts no recording; the
        // second swap moves it back.
        test.verb("Alex swap")
        assertEquals(Material.BREAD, test.sync { alex.inventory.itemInOffHand.type })
        assertEquals(0, markers())
        test.verb("Alex swap")

        test.verb("Alex sneak")
        test.verb("Alex swap")
        val begin = test.sync { alex.location }
        assertEquals(1, markers())
        // The recording swap leaves the off-hand empty, so the hands were not swapped.
        assertEquals(Material.AIR, test.sync { alex.inventory.itemInOffHand.type })
        test.sync { alex.foodLevel = 10 }
        test.verb("Alex use")
        test.verb("Alex move ~3 ~ ~")
        test.verb("Alex place 5 64 0 stone")
        test.verb("Alex break 4 63 0")
        test.verb("Alex slot 4")
        test.verb("Alex damage 4")
        // Food is 14 after eating from 10, and the damage of 4 takes health from 20 to 16.
        test.sync { assertEquals(14, alex.foodLevel); assertEquals(16.0, alex.health) }

        test.verb("Alex swap")
        // Waits until the marker is gone and the food is back at 10.
        test.await(what = "the rewind") { markers() == 0 && test.sync { alex.foodLevel == 10 } }
        test.sync {
            // Only x and z are compared; the height is not checked.
            assertEquals(begin.x to begin.z, alex.location.x to alex.location.z)
            assertEquals(20.0, alex.health)
            assertEquals(0, alex.inventory.heldItemSlot)
        }
        // The placed stone is gone and the broken grass is back.
        assertEquals(Material.AIR, type(5, 64, 0))
        assertEquals(Material.GRASS_BLOCK, type(4, 63, 0))
    }

    @Test
    fun `a rewind sets the player on fire again as they burned in the recording`() {
        test.sync { alex.isSneaking = true }
        test.verb("Alex swap")
        // 25 fire ticks during the recording cause at least one fire hit before the fire goes out.
        test.sync { alex.fireTicks = 25 }
        test.expect("[Alex] damage: 1.0 (FIRE_TICK)")
        test.await(what = "the fire to go out") { test.sync { alex.fireTicks == 0 } }
        test.verb("Alex swap")
        // Playback has to set Alex on fire again, shown by a new fire hit.
        test.expect("[Alex] damage: 1.0 (FIRE_TICK)")
    }
}

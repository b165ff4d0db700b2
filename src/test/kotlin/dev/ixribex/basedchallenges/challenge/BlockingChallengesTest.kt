/*
 * Each test starts a fresh server with one challenge saved as active, has Alex (and in one test
 * Bea) try what the challenge should block, and checks for the didgeridoo failure sound or for the
 * inventory or health that results. The helper game writes settings under keys with a "$delegate"
 * suffix and runs its setup verbs before the game starts. It marks the console after startGame, so
 * expect and printed only see lines from the actions under test. The server is closed after every
 * test.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.Material
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BlockingChallengesTest {
    private lateinit var test: TestServer
    private val pkg = "dev.ixribex.basedchallenges.content.challenge"
    private val failure = "sound: minecraft:block.note_block.didgeridoo"

    @AfterEach
    fun stop() = test.close()

    /** Starts the server with one challenge on (and its settings), lets Alex join and starts the game. */
    private fun game(challenge: String, vararg settings: Pair<String, Any>, before: List<String> = listOf()) = run {
        // The key "active" and each "$delegate" key become entries of the challenge's saved file,
        // read when the server boots.
        test = TestServer.start("$pkg.$challenge" to mapOf("active" to true, *settings.map { (k, v) -> "$k\$delegate" to v }.toTypedArray()))
        test.join("Alex").also {
            // Placing blocks and giving items happens before the game starts.
            before.forEach(test::verb)
            test.startGame()
            test.mark()
        }
    }

    /** Puts a log from hotbar slot 0 into the 2x2 grid of Alex's own screen and takes the result. */
    private fun craftLog() = listOf(36, 1, 0).forEach { test.verb("Alex click $it") }

    @Test
    fun `NoCrafting keeps crafting tables shut but lets the 2x2 grid craft`() {
        val alex = game("nocrafting.NoCraftingChallenge", before = listOf("Alex place 2 64 2 crafting_table", "Alex give oak_log"))
        test.verb("Alex use 2 64 2")
        test.expect("[Alex] $failure")
        // No "inventory opened" line appeared after the mark, so the crafting table stayed shut.
        assertTrue(test.printed("inventory opened").isEmpty())
        craftLog()
        // One oak log in the 2x2 grid crafts 4 planks, which land on the cursor when the result
        // slot is clicked.
        assertEquals("4 OAK_PLANKS", test.sync { alex.itemOnCursor.let { "${it.amount} ${it.type}" } })
    }

    @Test
    fun `NoCrafting with noInventoryCrafting cancels crafts in the 2x2 grid too`() {
        val alex = game("nocrafting.NoCraftingChallenge", "noInventoryCrafting" to true, before = listOf("Alex give oak_log"))
        craftLog()
        test.expect("[Alex] $failure")
        assertTrue(test.sync { alex.itemOnCursor.isEmpty })
    }

    @Test
    fun `NoRegeneration with blockUnnatural stops natural and effect healing`() {
        val alex = game("noregeneration.NoRegenerationChallenge", "blockUnnatural" to true)
        test.verb("Alex damage 6")
        test.verb("Alex effect regeneration 10 5")
        // Alex falls from 20 to 14 health; after 4.5 seconds under the regeneration effect, health
        // must still be exactly 14.
        Thread.sleep(4_500)
        assertEquals(14.0, alex.health)
    }

    @Test
    fun `NoRegeneration without blockUnnatural lets a regeneration effect heal`() {
        val alex = game("noregeneration.NoRegenerationChallenge")
        test.verb("Alex damage 6")
        test.verb("Alex effect regeneration 10 5")
        // Without the setting, health rising above 14 shows that the effect heals.
        test.await(what = "healing") { alex.health > 14.0 }
    }

    @Test
    fun `NoTrading cancels every trade and keeps villagers from opening`() {
        val alex = game("notrading.NoTradingChallenge", before = listOf("Alex /spawn villager 1 2 64 0", "Alex /spawn wandering_trader 1 -3 64 0"))
        listOf("trade villager", "trade wandering_trader", "interact villager", "interact wandering_trader").forEach { test.verb("Alex $it") }
        assertEquals(3, test.printed(failure).size)
        // No emerald reached the inventory, so no trade went through.
        assertTrue(test.sync { !alex.inventory.contains(Material.EMERALD) })
    }

    @Test
    fun `OneDurability breaks a tool on its first use, except for players in creative`() {
        val alex = game("onedurability.OneDurabilityChallenge", before = listOf("join Bea", "Bea gamemode creative", "Alex give iron_pickaxe", "Bea give iron_pickaxe"))
        // Bea is in creative mode, so her pickaxe has to survive the break.
        val bea = test.server.getPlayerExact("Bea")!!
        test.verb("Alex break 1 63 0")
        test.verb("Bea break 2 63 0")
        test.expect("[Alex] sound: entity.item.break")
        assertTrue(test.sync { alex.inventory.itemInMainHand.isEmpty })
        assertEquals(Material.IRON_PICKAXE, test.sync { bea.inventory.itemInMainHand.type })
    }
}

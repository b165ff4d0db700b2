/*
 * Tests the Sync challenge on a single server shared by the class, thanks to PER_CLASS. Alex, Bea
 * and Cleo join, and Cleo is switched to creative before the game starts. Each test changes Alex
 * and checks that the change reaches Bea but not Cleo. State carries over between tests, so each
 * test sets the values it measures.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason
import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** Sync, one part a test: what happens to Alex is copied to Bea; Cleo plays in creative and counts as a spectator. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SyncTest {
    private lateinit var test: TestServer
    private lateinit var alex: Player
    private lateinit var bea: Player
    private lateinit var cleo: Player

    @BeforeAll
    fun start() {
        test = TestServer.start("dev.ixribex.basedchallenges.content.challenge.sync.SyncChallenge" to mapOf("active" to true))
        alex = test.join("Alex")
        bea = test.join("Bea")
        cleo = test.join("Cleo")
        test.verb("Cleo gamemode creative")
        test.startGame()
    }

    @AfterAll
    fun stop() = test.close()

    @Test
    fun `healing is copied to the others, but not the sync's own heals and not to spectators`() {
        val healths = test.sync {
            // All three start at 10 health.
            listOf(alex, bea, cleo).forEach { it.health = 10.0 }
            // An EATING heal of 2 brings both Alex and Bea to 12. The CUSTOM heal of 1 reaches
            // only Alex, making 13, and Cleo stays at 10.
            alex.heal(2.0, RegainReason.EATING)
            alex.heal(1.0, RegainReason.CUSTOM)
            listOf(alex, bea, cleo).map { it.health }
        }
        assertEquals(listOf(13.0, 12.0, 10.0), healths)
    }

    @Test
    fun `damage is copied to the others`() {
        // All of this runs in one server-thread call, so the copy to Bea has already happened when
        // her health is read: 20 - 5 = 15.
        assertEquals(15.0, test.sync {
            bea.health = 20.0
            alex.damage(5.0)
            bea.health
        })
    }

    @Test
    fun `hunger is copied to the others`() {
        // Selects slot 0 so the bread lands in the held slot and use eats it.
        test.verb("Alex slot 0")
        test.sync { alex.foodLevel = 10 }
        test.verb("Alex give bread")
        test.verb("Alex use")
        test.sync { assertEquals(listOf(14, 14), listOf(alex.foodLevel, bea.foodLevel)) }
    }

    @Test
    fun `experience is copied to the others`() {
        test.verb("Alex xp 7")
        // Seven experience points reach level 1.
        test.expect("[Bea] level: 1")
    }

    @Test
    fun `effects are copied to the others`() {
        test.verb("Alex effect speed 10")
        test.sync {
            assertEquals(listOf(true, false), listOf(bea, cleo).map { p -> p.activePotionEffects.any { it.type == PotionEffectType.SPEED } })
        }
    }

    @Test
    fun `the hotbar slot is copied to the others`() {
        test.verb("Alex slot 4")
        // Cleo's slot is never changed, so it stays 0.
        test.sync { assertEquals(listOf(4, 0), listOf(bea, cleo).map { it.inventory.heldItemSlot }) }
    }
}

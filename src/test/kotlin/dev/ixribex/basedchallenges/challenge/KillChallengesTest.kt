/*
 * Runs the Limited Time and Locked Entity challenges on a TestServer, with a fresh server per test
 * that is closed after each one. Each test starts the server with the challenge's saved fields,
 * keyed by field name with the "$delegate" suffix as written. It then joins Alex, hands him a
 * sword, spawns mobs with verb commands and starts the game. Results are checked through printed
 * bossbar and failure lines and through world state, which is read on the server thread via
 * test.sync.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.Server
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.entity.TextDisplay
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class KillChallengesTest {
    /**
     * Each test assigns this before doing anything else, because stop reads it after every test.
     */
    private lateinit var test: TestServer
    private val pkg = "dev.ixribex.basedchallenges.content.challenge"

    @AfterEach
    fun stop() = test.close()

    /**
     * Returns the first living entity of the given type in Alex's world, read on the server
     * thread; first throws NoSuchElementException when there is none.
     */
    private fun mob(alex: Player, type: EntityType) = test.sync { alex.world.entities.first { it.type == type && !it.isDead } as LivingEntity }

    @Test
    fun `LimitedTime counts down over everyone, a kill adds the mob's time, a mob at 0 dies and a player at 0 fails`() {
        // A defaultTime of 5 is why Alex's first bossbar reads "You have 5 seconds left".
        test = TestServer.start("$pkg.limitedtime.LimitedTimeChallenge" to mapOf("active" to true, "defaultTime\$delegate" to 5))
        val alex = test.join("Alex")
        test.verb("Alex give netherite_sword")
        test.verb("Alex /spawn cow 1 2 64 0")
        test.verb("Alex /spawn pig 1 -3 64 0")
        val pig = mob(alex, EntityType.PIG)
        test.verb("Alex /game start")
        test.expect("[Alex] bossbar: You have 5 seconds left to live")
        // Three displays means one timer each for Alex, the cow and the pig.
        test.await(what = "a timer over Alex, the cow and the pig") {
            test.sync { alex.world.entities.filterIsInstance<TextDisplay>().count { Server.plain(it.text()).startsWith("Time remaining: ") } } == 3
        }
        test.mark()
        // Two sword hits kill the cow, and its remaining time is added to Alex's.
        test.verb("Alex attack cow")
        test.verb("Alex attack cow")
        // Parses the number after "You have ", so "You have 9 seconds left" gives 9, which passes
        // as more than 5.
        test.await(what = "more than 5 seconds for Alex") {
            test.printed("[Alex] bossbar: You have").any { it.substringAfter("You have ").substringBefore(" ").toInt() > 5 }
        }
        // The pig is never hit, so its own countdown from 5 has to kill it.
        test.await(7_000, "the pig's death") { pig.isDead }
        test.expect("Alex failed the challenge Limited Time", 10_000)
        // Once Alex has failed, every timer display has been removed from the world.
        assertTrue(test.sync { alex.world.entities.none { it is TextDisplay } })
    }

    @Test
    fun `LockedEntity locks the first killed type, moves on after amount other kills and fails a hit on the locked type`() {
        test = TestServer.start("$pkg.lockedentity.LockedEntityChallenge" to mapOf("active" to true, "amount\$delegate" to 2))
        val alex = test.join("Alex")
        test.verb("Alex give netherite_sword")
        test.verb("Alex /game start")
        test.expect("[Alex] bossbar: Currently locked: ???")
        // Killing the pig first locks Pig at 100%. The cow counts as one of the 2 other kills, so
        // the bar reads 50%. The sheep is the second other kill, so the lock moves to Sheep at
        // 100%.
        for ((type, bar) in listOf("pig" to "Pig (100%", "cow" to "Pig (50%", "sheep" to "Sheep (100%")) {
            test.verb("Alex /spawn $type 1 2 64 0")
            repeat(2) { test.verb("Alex attack $type") }
            test.expect("[Alex] bossbar: Currently locked: $bar")
        }
        test.verb("Alex /spawn pig 1 2 64 0")
        test.verb("Alex /spawn sheep 1 -3 64 0")
        // The pig is no longer locked, so this hit must not fail.
        test.verb("Alex attack pig")
        assertTrue(test.printed("failed").isEmpty())
        test.verb("Alex attack sheep")
        test.expect("Alex failed the challenge Locked Entity")
        // The sheep is still at its full 8.0 health, so the failing hit dealt no damage.
        assertEquals(8.0, mob(alex, EntityType.SHEEP).health)
    }
}

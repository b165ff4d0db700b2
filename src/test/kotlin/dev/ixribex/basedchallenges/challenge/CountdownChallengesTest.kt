/*
 * Tests the challenges whose bossbar counts down per place or per delay. start saves the challenge
 * as active with its settings, lets the players join and runs their moves, then starts the game.
 * Each expect waits for a matching line after the mark and then moves the mark past it, so the
 * expects in a test must follow the order in which the lines are printed. expectNothingAfter then
 * checks that no countdown line follows the failure.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CountdownChallengesTest {
    private lateinit var test: TestServer

    @AfterEach
    fun stop() = test.close()

    /** Starts a server with the challenge saved as active with [settings], lets [names] join, runs [moves] and starts the game. */
    private fun start(challenge: String, vararg settings: Pair<String, Any>, names: List<String> = listOf("Alex"), moves: List<String> = listOf()): List<Player> {
        test = TestServer.start("dev.ixribex.basedchallenges.content.challenge.$challenge" to mapOf("active" to true, *settings))
        val players = names.map { test.join(it) }
        moves.forEach(test::verb)
        test.verb("Alex /game start")
        test.expect("[Alex] message: [BC] The game has started.")
        return players
    }

    @Test
    fun `biome time limit counts down per biome, keeps a biome's time on return and fails at zero`() {
        // Bea is moved to x 140 before the start, so the two players count down in different
        // biomes.
        start("biometimelimit.BiomeTimeLimitChallenge", "timeLimit\$delegate" to "3", names = listOf("Alex", "Bea"), moves = listOf("Bea move 140 64 0"))
        // With a limit of 3, the first second takes the desert count to 2.
        test.expect("[Bea] bossbar: Time left in the Desert Biome: 2")
        test.verb("Alex move 100 64 0")
        test.verb("Bea move 200 64 0")
        test.expect("[Alex] bossbar: Time left in the Forest Biome: 2")
        test.verb("Alex move 0 64 0")
        test.verb("Bea move 140 64 0")
        // Plains was already down to 2 before Alex left, so on his return it continues from there
        // to 1 rather than starting over at 3.
        test.expect("[Alex] bossbar: Time left in the Plains Biome: 1")
        test.expect("[Alex] bossbar: hidden: Time left in the Plains Biome: 0")
        test.expectNothingAfter("[Bea] message: [BC] Alex failed the challenge Biome Time Limit.", "bossbar: Time left")
        // No bossbar line in the whole run may contain a '{', such as a placeholder left unfilled.
        assertEquals(listOf<String>(), test.lines.filter { "bossbar" in it && "{" in it })
    }

    @Test
    fun `chunk time limit counts down per chunk, shared by the players in it, and fails at zero`() {
        // Alex and Bea start in chunk 0 and count one shared time; Cara at x 40 is in another
        // chunk.
        start("chunktimelimit.ChunkTimeLimitChallenge", "timeLimit\$delegate" to "4", names = listOf("Alex", "Bea", "Cara"), moves = listOf("Cara move 40 64 0"))
        // 2 left of the limit of 4 is 50%.
        test.expect("[Bea] bossbar: Time left in this Chunk: 2 (50%")
        test.verb("Alex move 20 64 0")
        // Alex has moved to another chunk, but Bea's count goes on: 1 of 4 is 25%.
        test.expect("[Bea] bossbar: Time left in this Chunk: 1 (25%")
        test.expect("[Alex] bossbar: hidden: Time left in this Chunk: 2")
        test.expectNothingAfter("[Cara] message: [BC] Bea failed the challenge Chunk Time Limit.", "bossbar: Time left")
    }

    @Test
    fun `delayed damage holds damage back and deals the rounded total to everyone after the delay`() {
        // Only the first player is needed; Bea is there to show that she also takes the damage.
        val (alex) = start("delayeddamage.DelayedDamageChallenge", "delayTime\$delegate" to "2", names = listOf("Alex", "Bea"))
        test.expect("[Alex] bossbar: In 1 seconds the damage will be applied")
        // fire returns the event after it is called on the server thread; each of the three 0.1
        // hits must be cancelled.
        repeat(3) { assertTrue(test.fire(EntityDamageEvent(alex, DamageCause.FALL, 0.1)).isCancelled) }
        assertEquals(20.0, alex.health)
        // The three held hits of 0.1 add up to 0.3 health, which is 0.15 hearts in the message;
        // Bea takes the same 0.3 although she was never hit.
        test.expect("[Alex] damage: 0.3 (CUSTOM)")
        test.expect("[Alex] message: [BC] A total of 0.15 ♥ of damage has been applied to all players")
        test.expect("[Bea] damage: 0.3 (CUSTOM)")
        test.expect("[Bea] message: [BC] A total of 0.15 ♥")
    }
}

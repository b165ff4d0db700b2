/*
 * Checks that each location-based random effect challenge gives a player the same effect each time
 * they return to a place. sameEffectOnReturn starts the challenge with no settings, moves Alex
 * into place before the game starts, records his single effect, sends him away and brings him back
 * until that effect shows up again.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.entity.Player
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test

class RandomEffectChallengesTest {
    private lateinit var test: TestServer

    @AfterEach
    fun stop() = test.close()

    /**
     * Each effect becomes a type and amplifier pair, so the same effect means the same type at the
     * same level.
     */
    private fun effects(player: Player) = test.sync { player.activePotionEffects.map { it.type to it.amplifier } }

    /**
     * Starts the game with the challenge, lets Alex take the effect at [place], stay at [away] (where [awayCheck]
     * must hold) and come back to [place], where he gets the same effect again.
     */
    private fun sameEffectOnReturn(challenge: String, place: String, away: String, awayCheck: (Player) -> Boolean = { Thread.sleep(1_500); true }) {
        test = TestServer.start("dev.ixribex.basedchallenges.content.challenge.chunkrandomeffect.$challenge" to mapOf("active" to true))
        val alex = test.join("Alex")
        // Moving before the start makes the first effect the one for this place.
        test.verb("Alex move $place")
        test.verb("Alex /game start")
        test.await(what = "an effect") { effects(alex).isNotEmpty() }
        // single requires exactly one effect at the starting place.
        val first = effects(alex).single()
        test.verb("Alex move $away")
        // The default check only waits 1.5 s and then passes.
        test.await(3_000, "the place away") { awayCheck(alex) }
        test.verb("Alex move $place")
        test.await(3_000, "the same effect again") { first in effects(alex) }
    }

    @Test
    fun `biome random effect gives each biome its own effect again on return`() =
        sameEffectOnReturn("BiomeRandomEffectChallenge", "0 64 0", "100 64 0")

    @Test
    fun `chunk random effect gives each chunk its own effect again on return`() =
        sameEffectOnReturn("ChunkRandomEffectChallenge", "0 64 0", "20 64 0")

    @Test
    fun `structure random effect gives an effect only inside a structure, the same again on return`() =
        sameEffectOnReturn("StructureRandomEffectChallenge", "32 64 32", "10 64 10") { effects(it).isEmpty() }
}

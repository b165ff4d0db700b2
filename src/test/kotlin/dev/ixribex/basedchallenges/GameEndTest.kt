/*
 * Checks how a game ends and that content acts only while a game runs, on a test server started
 * with the Death objective and the Snake challenge switched on. endGame starts a game, waits for
 * the snake's boss bar, lets a callback cause the end, expects both players to get the same line
 * with the world seed filled in, and shows by a stop that answers "No game is running." that the
 * game had ended. The last test drives an anonymous Content directly, whose first start throws, to
 * check that it can start again.
 */
package dev.ixribex.basedchallenges

import dev.ixribex.basedchallenges.content.Content
import dev.ixribex.basedchallenges.content.challenge.ChallengeManager
import java.util.concurrent.atomic.AtomicInteger
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class GameEndTest {
    private lateinit var test: TestServer

    @BeforeAll
    fun start() {
        test = TestServer.start(
            "dev.ixribex.basedchallenges.content.objective.death.DeathObjective" to mapOf("active" to true),
            "dev.ixribex.basedchallenges.content.challenge.snake.SnakeChallenge" to mapOf("active" to true),
        )
    }

    @AfterAll
    fun stop() = test.close()

    /** Starts a game, lets [cause] end it and checks that both players got [line] and that the game stopped. */
    private fun endGame(line: String, cause: () -> Unit) {
        test.join("Alex")
        test.join("Bob")
        test.verb("Alex /game start")
        test.expect("[Alex] message: [BC] The game has started.")
        // The content starts off the server thread; the snake's boss bar shows once it runs.
        test.expect("[Alex] bossbar: Snake")
        cause()
        // The seed is read on the server thread and put in place of {seed}.
        val seed = test.sync { test.server.getWorld("world")!!.seed }
        val message = line.replace("{seed}", seed.toString())
        test.expect("[Alex] message: [BC] $message")
        test.expect("[Bob] message: [BC] $message")
        test.verb("Alex /game stop")
        test.expect("[Alex] message: [BC] No game is running.")
    }

    @Test
    fun `a reached objective tells every player and stops the game`() = endGame("Bob completed the objective Death. Seed: {seed}") {
        // 100 damage kills Bob, which reaches the Death objective.
        test.verb("Bob damage 100")
    }

    @Test
    fun `a failed challenge tells every player and stops the game`() = endGame("Alex failed the challenge Snake. Seed: {seed}") {
        test.verb("Alex move 3 64 0")
        test.verb("Alex move 1 64 0")
    }

    @Test
    fun `active content acts only while a game runs`() {
        // Only lines printed after this point are searched, so completions from earlier tests
        // don't count.
        val from = test.lines.size
        test.join("Alex")
        test.join("Cleo")
        test.join("Dana")
        // Cleo dies before the start and Dana after the stop; neither death may complete the
        // objective.
        test.verb("Cleo damage 100")
        test.verb("Alex /game start")
        test.expect("[Alex] bossbar: Snake")
        test.verb("Alex /game stop")
        test.verb("Dana damage 100")
        test.expect("[Dana] death: ")
        assertEquals(emptyList<String>(), test.lines.drop(from).filter { it.contains("completed the objective") })
    }

    @Test
    fun `a content whose start failed once starts again after a stop`() {
        val starts = AtomicInteger()
        val content = object : Content() {
            override val manager = ChallengeManager
            override suspend fun startContent() {
                // Throws only on the first call, counted in starts.
                if (starts.incrementAndGet() == 1) error("The first start fails")
            }
        }
        content.start()
        test.await(what = "the failed start") { starts.get() == 1 }
        content.stop()
        // After a stop, a new start runs startContent again and the counter reaches 2.
        content.start()
        test.await(what = "the second start") { starts.get() == 2 }
        content.stop()
    }
}

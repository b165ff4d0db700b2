/*
 * Checks the timer and backpack enhancements through their commands, with a new server for each
 * test that stop closes afterwards. The timer tests follow the action bar text that was printed.
 * The backpack test covers its error and refusal messages, storing items in a one-row backpack,
 * keeping them over a restart, and clearing them with reset.
 */
package dev.ixribex.basedchallenges.enhancement

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.Material
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The two enhancements with commands: /timer and /backpack. */
class TimerBackpackTest {
    private lateinit var test: TestServer

    @AfterEach
    fun stop() = test.close()

    @Test
    fun `the timer shows in the action bar, counts while a game runs and follows set, direction and reset`() {
        test = TestServer.start()
        val alex = test.join("Alex")
        test.verb("Alex /timer reset")
        // Before the timer is switched on, its commands only answer with this message.
        test.expect("[Alex] message: [BC] The timer is not activated.")
        test.toggle(alex, 15, "Timer")
        test.expect("[Alex] actionbar: 0d 0h 0m 0s")
        test.verb("Alex /timer set 5m")
        // With no game running the timer should not count, so after about a second the last bar
        // still reads 5m 0s.
        Thread.sleep(1200)
        assertEquals("[Alex] actionbar: 0d 0h 5m 0s", test.printed("actionbar").last())
        test.expect("[Alex] message: [BC] The timer has been set.")
        test.verb("Alex /game start")
        // Once the game starts it counts up from 5m, so 5m 1s is expected within 3 seconds.
        test.expect("[Alex] actionbar: 0d 0h 5m 1s", 3_000)
        test.verb("Alex /timer set 1h 30m")
        test.expect("[Alex] actionbar: 0d 1h 30m 0s")
        test.verb("Alex /timer direction down")
        test.expect("The timer direction has been changed.")
        // Counting down from 1h 30m gives 1h 29m 59s.
        test.expect("[Alex] actionbar: 0d 1h 29m 59s", 3_000)
        test.verb("Alex /timer set 90")
        // A bare number has no unit and is rejected.
        test.expect("[Alex] message: [BC] Invalid time, e.g. 1h 30m")
        test.verb("Alex /timer reset")
        test.await(what = "the reset bar") { test.printed("actionbar").lastOrNull() == "[Alex] actionbar: 0d 0h 0m 0s" }
        test.expect("[Alex] message: [BC] The timer has been reset.")
    }

    @Test
    fun `the timer keeps up with real time`() {
        test = TestServer.start("dev.ixribex.basedchallenges.content.enhancements.timer.TimerEnhancement" to
            mapOf("active" to true, "actionBarMessageRunning\$delegate" to "{minutes} {seconds} {milliseconds}"))
        test.join("Alex")
        test.startGame()
        // The hundredths on the last running bar shown (a timer left from an earlier test in this JVM may show its
        // paused bar too), and the real time in milliseconds when it was read.
        fun read() = test.printed("[Alex] actionbar:").last { it.matches(Regex(".*: \\d+ \\d+ \\d+")) }.substringAfter("actionbar: ")
            .split(" ").map { it.toLong() }.let { (m, s, h) -> (m * 60 + s) * 100 + h } to System.currentTimeMillis()
        val (shown, at) = read()
        Thread.sleep(20_000)
        val (shownLater, atLater) = read()
        // Real milliseconds divided by 10 give hundredths. Over 20 seconds the timer may drift by
        // at most 50 hundredths, half a second.
        assertEquals((atLater - at) / 10.0, (shownLater - shown).toDouble(), 50.0, "hundredths shown in ${atLater - at} ms")
    }

    @Test
    fun `the backpack opens in a game with the configured size, keeps its items over a restart and reset empties it`() {
        test = TestServer.start("dev.ixribex.basedchallenges.content.enhancements.backpack.BackpackEnhancement" to
            mapOf("size\$delegate" to "ONE_ROW", "backpackManager\$delegate" to "broken"))
        test.expect("[BasedChallenges] Invalid backpack data: broken. Skipping.")
        var bea = test.join("Bea")
        test.verb("Bea /backpack")
        test.expect("[Bea] message: [BC] The backpack only works during a game.")
        test.verb("Bea /backpack reset")
        test.expect("[Bea] message: [BC] The backpack is not activated.")
        test.toggle(bea, 15, "Backpack")
        test.verb("Bea give diamond 3")
        test.startGame("Bea")
        test.verb("Bea /backpack")
        test.expect("[Bea] inventory opened: Backpack")
        assertEquals(9, bea.openInventory.topInventory.size)
        test.verb("Bea click 36")
        // These two clicks move the diamonds into backpack slot 4, where they are looked for after
        // the restart.
        test.verb("Bea click 4")
        test.restart()
        bea = test.join("Bea")
        test.verb("Bea /backpack")
        test.expect("[Bea] message: [BC] The backpack only works during a game.")
        test.startGame("Bea")
        test.verb("Bea /backpack")
        test.expect("[Bea] inventory opened: Backpack")
        // All three diamonds are in slot 4 after the restart.
        assertEquals(Material.DIAMOND to 3, bea.openInventory.topInventory.getItem(4)!!.let { it.type to it.amount })
        test.verb("Bea close")
        test.verb("Bea /backpack reset")
        test.expect("[Bea] message: [BC] All backpacks have been cleared.")
        test.verb("Bea /backpack")
        test.expect("[Bea] inventory opened: Backpack")
        assertEquals(null, bea.openInventory.topInventory.getItem(4))
    }
}

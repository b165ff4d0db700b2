/*
 * Starts a fresh server, waits for the enable line, then walks every page of the challenge menu.
 * It collects the non-blank names in slots 10 to 34 until slot 41 no longer reads "Next page", and
 * expects exactly 38 distinct challenges.
 */
package dev.ixribex.basedchallenges

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StartTest {
    private lateinit var test: TestServer

    @AfterEach
    fun stop() = test.close()

    @Test
    fun `the start enables the plug-in and the challenge menu lists all challenges`() {
        test = TestServer.start()
        test.expect("Successfully enabled BasedChallenges")
        val alex = test.join("Alex")
        test.openContentMenu(alex, 13)
        val names = mutableSetOf<String>()
        while (true) {
            (10..34).mapNotNullTo(names) { test.slotName(alex, it)?.takeIf { n -> n.isNotBlank() } }
            if (test.slotName(alex, 41) != "Next page") break
            test.click(alex, 41, opens = "/")
        }
        assertEquals(38, names.size, names.toString())
    }
}

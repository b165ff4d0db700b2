/*
 * Checks each objective in a game on one shared server, where KillEntity is set to CHICKEN. game
 * switches the objective on in menu 11, starts a game and runs the test body, passing it notYet to
 * assert that nobody has completed the objective so far. It then expects the winner's completion
 * message and always stops the game and switches the objective off. The final "No game is
 * running." shows that the objective itself had already ended the game before the stop.
 */
package dev.ixribex.basedchallenges.objective

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.entity.Player
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** The objectives, each switched on in its menu for one game (Death's end of a game: GameEndTest). */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ObjectiveTest {
    private lateinit var test: TestServer
    private lateinit var alex: Player

    @BeforeAll
    fun start() {
        test = TestServer.start("dev.ixribex.basedchallenges.content.objective.killentity.KillEntityObjective" to mapOf("targetType\$delegate" to "CHICKEN"))
        alex = test.join("Alex")
    }

    @AfterAll
    fun stop() = test.close()

    /** Switches the objective on and runs [play] in a game, which must end the game after its last action, not before. */
    private fun game(name: String, winner: String = "Alex", play: (notYet: () -> Unit) -> Unit) {
        test.toggle(alex, 11, name)
        test.startGame()
        try {
            play { assertEquals(listOf<String>(), test.printed("completed the objective")) }
            test.expect("[Alex] message: [BC] $winner completed the objective $name.")
        } finally {
            test.verb("Alex /game stop")
            test.toggle(alex, 11, name)
        }
        test.expect("No game is running.")
    }

    @Test
    fun `kill entity ends the game when a player kills the configured type, not another type or as a spectator`() = game("Kill Entity") { notYet ->
        test.verb("Alex give iron_sword")
        test.verb("Alex /spawn cow 1 ~2 ~ ~")
        repeat(2) { test.verb("Alex attack cow") }
        // A chicken killed in creative mode must not count.
        test.verb("Alex gamemode creative")
        test.verb("Alex /spawn chicken 1 ~2 ~ ~")
        test.verb("Alex attack chicken")
        test.verb("Alex gamemode survival")
        test.verb("Alex /spawn chicken 1 ~2 ~ ~")
        // Exactly one chicken remains, so the creative kill did remove the first one.
        test.sync { assertEquals(1, alex.world.entities.count { it.type.name == "CHICKEN" && it.isValid }) }
        notYet()
        test.verb("Alex attack chicken")
    }

    @Test
    fun `obtain item ends the game when the item is clicked in an inventory or picked up`() {
        test.sync { alex.inventory.clear() }
        test.verb("Alex give diamond")
        test.verb("Alex give netherite_ingot")
        // Round 0 completes the objective by clicking in the inventory, and round 1 by dropping
        // the item so it is picked up.
        repeat(2) { round ->
            game("Obtain Item") { notYet ->
                if (round == 0) {
                    repeat(2) { test.verb("Alex click 36") }
                    notYet()
                    test.verb("Alex click 37")
                    test.verb("Alex click 37")
                } else {
                    test.verb("Alex slot 1")
                    test.verb("Alex drop")
                }
            }
        }
    }

    @Test
    fun `every advancement walks the list on a boss bar, skips those done and ends the game after the last`() {
        // Cleo joins now and gets the advancement list, so she is the expected winner.
        test.join("Cleo")
        game("Every Advancement", "Cleo") { notYet ->
            test.expect("[Cleo] bossbar: Minecraft (1/8) (0%, BLUE)")
            // Done ahead of its turn, so the list later skips it.
            test.verb("Cleo advancement story/upgrade_tools")
            test.verb("Cleo advancement story/root")
            test.expect("[Cleo] bossbar: Stone Age (2/8) (13%")
            test.verb("Cleo advancement story/mine_stone")
            // mine_stone moves the list past upgrade_tools, already done, to entry 4.
            test.expect("[Cleo] bossbar: Acquire Hardware (4/8) (38%")
            listOf("story/smelt_iron", "story/enter_the_nether", "adventure/root", "adventure/kill_a_mob").forEach { test.verb("Cleo advancement $it") }
            test.expect("[Cleo] bossbar: Husbandry (8/8) (88%")
            notYet()
            test.verb("Cleo advancement husbandry/root")
        }
    }
}

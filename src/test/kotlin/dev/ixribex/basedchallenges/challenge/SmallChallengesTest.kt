/*
 * Each test starts a new server with one challenge on, its string settings saved under "$delegate"
 * keys, and optional starting items given before the game starts. The failed and noFail helpers
 * read printed chat lines. The What's Missing tests share a helper that waits for the prompt and
 * checks that the stone was taken from slot 0.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.Material
import org.bukkit.attribute.Attribute
import org.bukkit.entity.Player
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Scale, Snake, StackSize, StructureTimeLimit, TheFloorIsLava, TrafficLight and WhatsMissing, each alone in a game. */
class SmallChallengesTest {
    private lateinit var test: TestServer
    private lateinit var alex: Player

    @AfterEach
    fun stop() = test.close()

    /** Starts a server with the challenge (class name below `content.challenge.`) on and [settings], and a game. */
    private fun game(challenge: String, vararg settings: Pair<String, String>, items: String? = null) {
        test = TestServer.start("dev.ixribex.basedchallenges.content.challenge.$challenge" to
            mapOf("active" to true, *settings.map { (k, v) -> "$k\$delegate" to v }.toTypedArray()))
        alex = test.join("Alex")
        items?.let { test.verb("Alex give $it") }
        test.startGame()
    }

    /**
     * Waits for Alex's failure line for the named challenge.
     */
    private fun failed(name: String) = test.expect("[Alex] message: [BC] Alex failed the challenge $name.")

    /**
     * No failure line may have been printed so far.
     */
    private fun noFail() = assertEquals(listOf<String>(), test.printed("failed the challenge"))

    private fun type(x: Int, y: Int, z: Int) = test.sync { alex.world.getBlockAt(x, y, z).type }

    @Test
    fun `scale sizes the players for the game`() {
        game("scale.ScaleChallenge", "scale" to "2.0")
        // Waited for, while the reset after the stop is checked at once.
        test.await(what = "scale 2") { test.sync { alex.getAttribute(Attribute.SCALE)!!.baseValue } == 2.0 }
        test.verb("Alex /game stop")
        assertEquals(1.0, test.sync { alex.getAttribute(Attribute.SCALE)!!.baseValue })
    }

    @Test
    fun `snake fails a player who steps back onto the trail`() {
        game("snake.SnakeChallenge")
        test.expect("[Alex] bossbar: Snake")
        test.verb("Alex move ~3 ~ ~")
        noFail()
        // One block back puts Alex on his own trail.
        test.verb("Alex move ~-1 ~ ~")
        failed("Snake")
    }

    @Test
    fun `stack size limits the stacks of items picked up and clicked`() {
        game("stacksize.StackSizeChallenge", "stackSize" to "2", items = "stone 5")
        test.verb("Alex drop all")
        test.expect("[Alex] picked up: 5x STONE")
        // The 5 stone are split into stacks of 2, 2 and 1 in slots 0 to 2.
        test.sync { assertEquals(listOf(2, 2, 1), (0..2).map { alex.inventory.getItem(it)!!.amount }) }
        test.verb("Alex give dirt")
        // The dirt lands in hotbar slot 3, which is raw 39; two clicks pick it up and put it back.
        test.verb("Alex click 39")
        test.verb("Alex click 39")
        // The item's own maximum stack size is now 2.
        assertEquals(2, test.sync { alex.inventory.getItem(3)!!.itemMeta.maxStackSize })
    }

    @Test
    fun `structure time limit counts down inside a structure and fails at 0`() {
        game("structuretimelimit.StructureTimeLimit", "timeLimit" to "2")
        test.join("Bea")
        Thread.sleep(1100)
        noFail()
        // Alex moves into a structure, while Bea stays far outside any structure.
        test.verb("Alex move 30 64 30")
        test.verb("Bea move 160 64 30")
        // With a limit of 2, the count reaches 1 before Alex fails.
        test.expect("[Alex] bossbar: Time left in the Village Plains Structure: 1")
        failed("Structure Time Limit")
        test.expectNothingAfter("[Bea] message: [BC] Alex failed", "bossbar: Time left")
    }

    @Test
    fun `the floor turns to magma, then lava, behind the player`() {
        game("thefloorislava.TheFloorIsLavaChallenge", "delay" to "2")
        test.verb("Alex move ~1 ~ ~")
        // Just after Alex moves off, the block he left is still grass; it turns to magma and later
        // lava.
        assertEquals(Material.GRASS_BLOCK, type(0, 63, 0))
        test.await(what = "magma") { type(0, 63, 0) == Material.MAGMA_BLOCK }
        // The block under Alex's new position stays grass.
        assertEquals(Material.GRASS_BLOCK, type(1, 63, 0))
        test.await(what = "lava") { type(0, 63, 0) == Material.LAVA }
    }

    @Test
    fun `traffic light shows its light and fails a move to another block while red`() {
        game("trafficlight.TrafficLightChallenge", "interval" to "1..2")
        test.expect("[Alex] bossbar: Traffic light: GREEN (100%, GREEN)")
        test.verb("Alex move ~1 ~ ~")
        test.expect("[Alex] bossbar: Traffic light: YELLOW (100%, YELLOW)")
        test.verb("Alex move ~1 ~ ~")
        test.expect("[Alex] bossbar: Traffic light: RED (100%, RED)")
        // A move of 0.3 is expected to keep Alex in the same block, so red does not fail him.
        test.verb("Alex move ~0.3 ~ ~")
        noFail()
        test.verb("Alex move ~1 ~ ~")
        failed("Traffic Light")
    }

    private fun whatsMissing(timeToChoose: String) {
        game("whatsmissing.WhatsMissingChallenge", "delayBetween" to "1..2", "timeToChoose" to timeToChoose, "decoyItemAmount" to "1", items = "stone 3")
        test.expect("[Alex] inventory opened: Which item is missing?", 4_000)
        // The stone was taken from slot 0 while the prompt is open.
        assertEquals(null, test.sync { alex.inventory.getItem(0) })
    }

    /** The slot of the prompt's two that holds the missing stone. */
    private fun answer(player: Player) = test.sync { (0..1).first { player.openInventory.topInventory.getItem(it)?.type == Material.STONE } }

    @Test
    fun `whats missing takes an item away and gives it back when it is picked among the decoys`() {
        whatsMissing("5")
        test.verb("Alex click ${answer(alex)}")
        test.expect("[Alex] inventory closed")
        // Choosing the right slot gives all 3 stone back to slot 0.
        assertEquals(3, test.sync { alex.inventory.getItem(0)?.amount })
        noFail()
    }

    @Test
    fun `whats missing fails on a decoy and when the time runs out`() {
        whatsMissing("2")
        // 1 - answer picks the other slot, which holds the decoy.
        test.verb("Alex click ${1 - answer(alex)}")
        failed("What's Missing")
        // Gives stone again and starts a new game to test the timeout.
        test.verb("Alex give stone 3")
        test.verb("Alex /game start")
        test.expect("[Alex] inventory opened: Which item is missing?", 4_000)
        // With timeToChoose 2, the bar reaches 1 second before the time runs out.
        test.expect("You have 1 seconds left")
        failed("What's Missing")
    }

    @Test
    fun `whats missing puts the answer in either slot with one decoy`() {
        test = TestServer.start("dev.ixribex.basedchallenges.content.challenge.whatsmissing.WhatsMissingChallenge" to mapOf("active" to true,
            "delayBetween\$delegate" to "1..2", "timeToChoose\$delegate" to "30", "decoyItemAmount\$delegate" to "1"))
        // Sixteen prompts, so the answer must show up in both slots at least once for the set to
        // be {0, 1}.
        val players = (1..16).map { test.join("P$it") }
        players.forEach { test.verb("${it.name} give stone 3") }
        test.verb("P1 /game start")
        test.await(what = "every prompt") { players.all { test.title(it) == "Which item is missing?" } }
        assertEquals(setOf(0, 1), players.map(::answer).toSet())
    }
}

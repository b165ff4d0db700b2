/*
 * Checks the play-changing enhancements on one shared server, with one game per test. game
 * switches the named entries on in menu 15, runs the test body, then stops the game and switches
 * them off again in a finally block, so the next test starts from the same menu state. reset runs
 * before each test, removing non-player entities and returning both players to spawn at full
 * health with no fire and empty inventories. Entity reads go through living inside test.sync.
 */
package dev.ixribex.basedchallenges.enhancement

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.Material
import org.bukkit.attribute.Attribute
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** The enhancements that change play while a game runs, each switched on in its menu for one game. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class PlayEnhancementTest {
    private lateinit var test: TestServer
    private lateinit var alex: Player
    private lateinit var bea: Player
    private val enhancements = "dev.ixribex.basedchallenges.content.enhancements"

    @BeforeAll
    fun start() {
        // One server for the whole class, so these settings hold for every test: 6 health per
        // stew, vein limit 3, and glow on for players.
        test = TestServer.start(
            "$enhancements.souping.SoupingEnhancement" to mapOf("amountToHeal\$delegate" to 6),
            "$enhancements.veinminer.VeinMinerEnhancement" to mapOf("maxBlocks\$delegate" to 3),
            "$enhancements.glow.GlowEnhancement" to mapOf("players\$delegate" to true),
        )
        alex = test.join("Alex")
        bea = test.join("Bea")
    }

    @AfterAll
    fun stop() = test.close()

    @BeforeEach
    fun reset() = test.sync {
        alex.world.entities.filter { it !is Player }.forEach { it.remove() }
        listOf(alex, bea).forEach { it.teleport(test.server.getWorld("world")!!.spawnLocation); it.health = 20.0; it.fireTicks = 0; it.inventory.clear() }
    }

    private fun switch(vararg names: String) {
        test.openContentMenu(alex, 15)
        // Each click toggles one entry, so calling switch twice with the same names returns the
        // menu to its earlier state.
        names.forEach { test.click(alex, test.findContent(alex, it)) }
        test.verb("Alex close")
    }

    /** Switches the enhancements on, runs [play] in a game and switches them off again. */
    private fun game(vararg names: String, play: () -> Unit) {
        switch(*names)
        test.startGame()
        try {
            play()
        } finally {
            test.verb("Alex /game stop")
            switch(*names)
        }
    }

    /**
     * Only valid entities count, so a killed mob drops out of the list.
     */
    private fun living(type: EntityType) = test.sync { alex.world.entities.filter { it.type == type && it.isValid }.map { it as LivingEntity } }

    @Test
    fun `announce tells everyone of a player's damage and change of dimension, not of cancelled damage`() = game("Announce", "No PvP") {
        test.verb("Alex damage 3")
        // 3 damage is shown as 1.5 ♥, half the damage value.
        test.expect("[Alex] message: [BC] Alex has taken 1.5 ♥ of damage by Custom.")
        test.expect("[Bea] message: [BC] Alex has taken 1.5 ♥ of damage by Custom.")
        test.verb("Alex move 0 64 0 world_nether")
        test.expect("[Alex] message: [BC] Alex has entered the Nether dimension.")
        test.expect("[Bea] message: [BC] Alex has entered the Nether dimension.")
        test.verb("Alex move 0 64 0 world")
        test.expect("[Bea] message: [BC] Alex has entered the Normal dimension.")
        test.verb("Bea attack Alex")
        // Gives any announcement for the cancelled hit time to appear before the check.
        Thread.sleep(200)
        assertEquals(listOf<String>(), test.printed("has taken"))
    }

    @Test
    fun `no pvp, no fall and no fire cancel that damage to players only`() = game("No PvP", "No Fall", "No Fire") {
        test.verb("Bea give iron_sword")
        test.verb("Bea attack Alex")
        // The cancelled PvP hit is expected to play this sound to the attacker.
        test.expect("[Bea] sound: minecraft:block.note_block.didgeridoo")
        test.verb("Bea /spawn cow 1 ~2 ~ ~")
        test.verb("Bea attack cow")
        // A second cow is spawned at y 80 so it falls about 16 blocks, and Alex is also moved up
        // to y 80 to fall.
        test.verb("Alex /spawn cow 1 30 80 30")
        test.verb("Alex move 0 80 0")
        test.sync { alex.world.getBlockAt(5, 64, 5).type = Material.LAVA }
        test.await(what = "the fall") { test.sync { alex.location.y == 64.0 && living(EntityType.COW).none { it.location.y > 64 } } }
        test.verb("Alex move 5 64 5")
        Thread.sleep(1000)
        // Alex took no damage from the fall or the lava, yet fireTicks above zero shows No Fire
        // stops the damage, not the burning.
        assertEquals(20.0, alex.health)
        assertTrue(alex.fireTicks > 0)
        // A cow has 10 health and an iron sword deals 6, leaving 4.0. A fall of about 16 blocks
        // deals about 13, which kills the other cow.
        assertEquals(listOf(4.0), living(EntityType.COW).map { it.health }, "the hit cow; the fallen one died")
        // The lava is removed and reset is called again, so later tests on this shared world do
        // not start near lava or on fire.
        test.sync { alex.world.getBlockAt(5, 64, 5).type = Material.AIR }
        reset()
    }

    @Test
    fun `old combat gives the old attack speed, also to players who join later, and stops sweep damage`() {
        fun speed(player: Player) = test.sync { player.getAttribute(Attribute.ATTACK_SPEED)!!.baseValue }
        game("Old Combat") {
            // 10.0 during the game, 4.0 once Dan quits or the game ends. The change is undone when
            // a player leaves as well as at the end of the game.
            assertEquals(10.0, speed(alex))
            val dan = test.join("Dan")
            assertEquals(10.0, speed(dan))
            test.verb("quit Dan")
            assertEquals(4.0, speed(dan))
            test.verb("Alex give iron_sword")
            test.verb("Alex /spawn zombie 2 ~2 ~ ~")
            test.verb("Alex attack zombie")
            // A zombie has 20 health, and one iron sword hit leaves 14. The second zombie stays at
            // 20, so no sweep damage reached it.
            assertEquals(listOf(14.0, 20.0), living(EntityType.ZOMBIE).map { it.health }.sorted())
        }
        assertEquals(4.0, speed(alex))
    }

    @Test
    fun `mushroom stew heals the set amount and leaves a bowl unless that is switched off`() {
        fun soup(left: Material) {
            // Below 18 food there is no natural regeneration to add to the stew's hearts.
            test.sync { alex.foodLevel = 17 }
            test.verb("Alex damage 10")
            test.verb("Alex give mushroom_stew")
            test.verb("Alex use")
            test.expect("[Alex] sound: minecraft:entity.player.burp")
            // 20 minus 10 damage is 10, and the configured 6 from the stew brings it to 16.
            test.sync { assertEquals(16.0 to left, alex.health to alex.inventory.itemInMainHand.type) }
        }
        game("Souping") { soup(Material.BOWL) }
        // These menu clicks change the Souping setting so the stew no longer leaves a bowl, which
        // the second game checks with AIR in hand.
        test.openContentMenu(alex, 15)
        test.click(alex, test.findContent(alex, "Souping"), "Souping", "right")
        test.click(alex, 11, "Change value")
        test.click(alex, 31)
        test.click(alex, 25, "Souping")
        test.verb("Alex close")
        reset()
        game("Souping") { soup(Material.AIR) }
    }

    @Test
    fun `vein miner breaks the connected ores of the broken type up to its limit on each side`() = game("Vein Miner") {
        val world = alex.world
        test.sync {
            (26..34).forEach { world.getBlockAt(it, 70, 30).type = Material.COAL_ORE }
            world.getBlockAt(30, 71, 30).type = Material.IRON_ORE
            (40..41).forEach { world.getBlockAt(it, 70, 30).type = Material.STONE }
        }
        // Breaking x 30 with a limit of 3 per side clears 27 to 33, which is 7 blocks, and leaves
        // 26 and 34.
        test.verb("Alex break 30 70 30")
        test.verb("Alex break 40 70 30")
        val types = test.sync { ((26..34) + 40 + 41).map { world.getBlockAt(it, 70, 30).type.name } + world.getBlockAt(30, 71, 30).type.name }
        // Order: x 26 to 34, then 40 and 41, then the iron above. The iron stays because it is
        // another type, and breaking stone at 40 does not take 41 with it.
        assertEquals(listOf("COAL_ORE") + List(7) { "AIR" } + listOf("COAL_ORE", "AIR", "STONE", "IRON_ORE"), types)
    }

    @Test
    fun `glow lights players and other living entities once they move, and the end of the game puts it out`() {
        // Declared outside game so the cow can still be checked after the game has stopped.
        lateinit var cow: LivingEntity
        game("Glow") {
            test.verb("Alex /spawn cow 1 3 67 0")
            cow = living(EntityType.COW).single()
            test.verb("Alex move 2 64 0")
            test.await(what = "glowing") { alex.isGlowing && cow.isGlowing }
        }
        // The end of the game must remove the glow from both the player and the cow.
        assertEquals(false to false, alex.isGlowing to cow.isGlowing)
    }
}

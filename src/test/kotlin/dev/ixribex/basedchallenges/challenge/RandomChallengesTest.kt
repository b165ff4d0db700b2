/*
 * Tests the randomizer challenges for block drops, chest loot, crafting and mob drops. The game
 * helper turns on every listed challenge with the same randomEveryTime value, gives Alex a sword
 * and starts the game. Each producing helper returns the item types that came out. drops removes
 * the item entities it reads, so the next read sees only new items. Tests compare outputs of
 * repeated inputs, which must match when the mapping is fixed and must vary when it is redrawn.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.Material
import org.bukkit.Material.BIRCH_PLANKS
import org.bukkit.Material.BREAD
import org.bukkit.Material.COAL
import org.bukkit.Material.DIRT
import org.bukkit.Material.OAK_PLANKS
import org.bukkit.entity.EntityType
import org.bukkit.entity.Item
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.world.LootGenerateEvent
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test

class RandomChallengesTest {
    private lateinit var test: TestServer
    private lateinit var alex: Player
    private val pkg = "dev.ixribex.basedchallenges.content.challenge"

    @AfterEach
    fun stop() = test.close()

    /** Starts the server with the challenges on (with randomEveryTime as given), lets Alex join and starts the game. */
    private fun game(vararg challenges: String, everyTime: Boolean = false) {
        // Every listed challenge gets the same randomEveryTime value.
        test = TestServer.start(*challenges.map { "$pkg.$it" to mapOf("active" to true, "randomEveryTime\$delegate" to everyTime) }.toTypedArray())
        alex = test.join("Alex")
        test.verb("Alex give netherite_sword")
        test.startGame()
    }

    /** The types of the items lying in the world, which are removed. */
    private fun drops() = test.sync { alex.world.entities.filterIsInstance<Item>().map { it.remove(); it.itemStack.type } }

    /**
     * Breaks the ground block at (x, 63, 0) and returns what it dropped.
     */
    private fun breakGrass(x: Int) = test.verb("Alex break $x 63 0").let { drops() }

    /**
     * The first drops call clears leftover items, so the second call returns only the mob's drops.
     */
    private fun kill(type: String) = drops().let {
        test.verb("Alex /spawn $type 1 2 64 0")
        repeat(2) { test.verb("Alex attack $type") }
        drops()
    }

    /** Crafts planks from a log (hotbar slot 1, next to the sword) in Alex's 2x2 grid and returns the type taken from the result slot. */
    private fun craft(log: String) = test.verb("Alex give $log").let {
        // The sword sits in hotbar slot 0, so the log is in raw slot 37. The clicks pick up the
        // log, put it into grid slot 1 and take the result onto the cursor, which is then emptied
        // so the next craft starts clean.
        listOf(37, 1, 0).forEach { test.verb("Alex click $it") }
        test.sync { alex.itemOnCursor.type.also { alex.setItemOnCursor(null) } }
    }

    /**
     * Fires a loot event of 3 bread, 5 coal and 1 bread and returns the loot left after the
     * listeners have run.
     */
    private fun loot() = test.fire(LootGenerateEvent(alex.world, alex, mutableListOf(ItemStack(BREAD, 3), ItemStack(COAL, 5), ItemStack(BREAD)))).loot

    @Test
    fun `RandomBlockDrops gives each block type's drop as the same other item`() {
        game("randomblockdrops.RandomBlockDropsChallenge")
        val grass = breakGrass(1)
        assertEquals(grass, breakGrass(2))
        test.verb("Alex place 3 64 0 oak_log")
        test.verb("Alex break 3 64 0")
        // Grass drops and log drops are compared together, so this fails only when both match the
        // vanilla dirt and oak log.
        assertNotEquals(listOf(DIRT, Material.OAK_LOG), grass + drops())
    }

    @Test
    fun `RandomChestLoot turns generated loot into the same other items, amounts kept`() {
        game("randomchestloot.RandomChestLootChallenge")
        val first = loot()
        assertEquals(listOf(3, 5, 1), first.map { it.amount })
        // The two bread stacks must map to the same type.
        assertEquals(first[0].type, first[2].type)
        assertNotEquals(listOf(BREAD, COAL, BREAD), first.map { it.type })
        // A second loot of the same input gives the same types, so the mapping is kept between
        // events.
        assertEquals(first.map { it.type }, loot().map { it.type })
    }

    @Test
    fun `RandomCrafting turns each result into the same other item`() {
        game("randomcrafting.RandomCraftingChallenge")
        val oak = craft("oak_log")
        assertEquals(oak, craft("oak_log"))
        assertNotEquals(listOf(OAK_PLANKS, BIRCH_PLANKS), listOf(oak, craft("birch_log")))
    }

    @Test
    fun `RandomEntityDrops turns each mob drop into the same other item`() {
        game("randomentitydrops.RandomEntityDropsChallenge")
        // Drops are compared as sets, so their order and counts do not matter.
        val cow = kill("cow").toSet()
        assertEquals(cow, kill("cow").toSet())
        assertNotEquals(setOf(Material.BEEF, Material.FEATHER), cow + kill("chicken"))
    }

    @Test
    fun `randomEveryTime draws anew for every drop, loot and craft`() {
        game("randomblockdrops.RandomBlockDropsChallenge", "randomchestloot.RandomChestLootChallenge",
            "randomcrafting.RandomCraftingChallenge", "randomentitydrops.RandomEntityDropsChallenge", everyTime = true)
        for (draw in listOf({ breakGrass(1) + breakGrass(2) + breakGrass(3) }, { loot().map { it.type } },
            { List(3) { craft("oak_log") } }, { List(3) { kill("cow") }.flatten() })) {
            // Three draws of the same input must produce more than one distinct type.
            assertNotEquals(1, draw().toSet().size)
        }
        // A thousand drops of one death all become items, none a block such as water that has no item form.
        val cow = test.sync { alex.world.spawnEntity(alex.location, EntityType.COW) as LivingEntity }
        // Any material left after filterNot has no item form, so the expected list is empty.
        assertEquals(listOf<Material>(), test.fire(EntityDeathEvent(cow, MutableList(1000) { ItemStack(Material.BEEF) })).drops.map { it.type }.filterNot { it.isItem })
    }
}

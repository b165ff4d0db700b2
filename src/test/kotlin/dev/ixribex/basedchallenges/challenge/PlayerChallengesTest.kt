/*
 * Tests the player-level challenges: gravity, health, inventory size, level border and dripstone
 * rain. The start helper starts a fresh server with each challenge saved as active, joins the
 * players, runs an optional hook and then starts the game. Tests act through verb commands and
 * fired events, and they read attributes, inventories and blocks on the server thread. Each server
 * is closed after its test.
 */
package dev.ixribex.basedchallenges.challenge

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.GameMode
import org.bukkit.Material
import org.bukkit.attribute.Attribute
import org.bukkit.entity.FallingBlock
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.bukkit.event.inventory.ClickType
import org.bukkit.event.inventory.InventoryAction
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PlayerChallengesTest {
    private lateinit var test: TestServer

    @AfterEach
    fun stop() = test.close()

    /** Starts a server with the challenges saved as active with their settings, lets [names] join and starts the game. */
    private fun start(vararg saved: Pair<String, Map<String, Any>>, names: List<String> = listOf("Alex"), before: () -> Unit = {}): List<Player> {
        // Adding the pair to the map overrides any "active" value in the given settings, so every
        // listed challenge is on.
        test = TestServer.start(*saved.map { (c, s) -> "dev.ixribex.basedchallenges.content.challenge.$c" to s + ("active" to true) }.toTypedArray())
        val players = names.map { test.join(it) }
        // The hook runs after the joins but before the game starts, so a change such as Bea's
        // creative mode is already in place when the challenges apply.
        before()
        test.startGame()
        return players
    }

    /**
     * Reads the base value, not the modified value, and throws if the player lacks the attribute.
     */
    private fun Player.attribute(a: Attribute) = test.sync { getAttribute(a)!!.baseValue }

    @Test
    fun `gravity and health set the attributes of playing players at the start and reset them at the end`() {
        val (alex, bea) = start("gravity.GravityChallenge" to mapOf("gravity\$delegate" to "2.0"), "health.HealthChallenge" to mapOf("health\$delegate" to "10"),
            names = listOf("Alex", "Bea")) { test.verb("Bea gamemode creative") }
        // A gravity of "2.0" doubles the default 0.08 to 0.16 and halves the safe fall distance
        // from 3.0 to 1.5. A health of "10" sets both the maximum and the current health. Bea is
        // in creative, so she keeps her 20.
        assertEquals(listOf(0.16, 1.5, 10.0, 10.0), listOf(alex.attribute(Attribute.GRAVITY), alex.attribute(Attribute.SAFE_FALL_DISTANCE), alex.attribute(Attribute.MAX_HEALTH), alex.health))
        assertEquals(20.0, bea.attribute(Attribute.MAX_HEALTH))
        test.verb("Alex /game stop")
        test.expect("[Alex] message: [BC] The game has stopped.")
        assertEquals(listOf(0.08, 3.0, 20.0, 20.0), listOf(alex.attribute(Attribute.GRAVITY), alex.attribute(Attribute.SAFE_FALL_DISTANCE), alex.attribute(Attribute.MAX_HEALTH), alex.health))
    }

    @Test
    fun `inventory size lets a player fill and place into the first slots only`() {
        val (alex) = start("inventorysize.InventorySizeChallenge" to mapOf("slotAmount\$delegate" to "2"))
        // Three stacks of 64 dirt are dropped, but only two slots are open.
        test.sync { repeat(3) { alex.world.dropItem(alex.location, ItemStack(Material.DIRT, 64)) } }
        test.await(what = "two stacks picked up") { test.sync { alex.inventory.getItem(1)?.amount } == 64 }
        // The pause gives the third stack time to be picked up, which must not happen. The single
        // leftover item entity is then removed; single throws if there is not exactly one.
        Thread.sleep(300)
        test.sync { alex.world.entities.filterIsInstance<Item>().single().remove() }
        assertEquals(listOf(0, 1), test.sync { (0..35).filter { alex.inventory.getItem(it) != null } })
        // In the player's own view, raw slot 36 is hotbar slot 0 and raw slot 9 is main slot 9, so
        // this picks up a stack and tries to drop it into a locked slot.
        test.verb("Alex click 36")
        test.verb("Alex click 9")
        assertNull(test.sync { alex.inventory.getItem(9) })
    }

    @Test
    fun `inventory size hands out no crafting result, on a shift-click or on closing the grid`() {
        val (alex) = start("inventorysize.InventorySizeChallenge" to mapOf("slotAmount\$delegate" to "2"))
        test.verb("Alex give oak_log")
        // The log from slot 0 is moved into crafting grid slot 1, the result slot 0 is
        // shift-clicked twice, and closing the grid hands the log back.
        test.verb("Alex click 36")
        test.verb("Alex click 1")
        test.verb("Alex click 0 shift")
        test.verb("Alex click 0 shift")
        test.verb("Alex close")
        // Only the original log is left, so neither the shift-clicks nor the close produced
        // planks.
        assertEquals(listOf("1 OAK_LOG"), test.sync { alex.inventory.contents.filterNotNull().map { "${it.amount} ${it.type}" } })
    }

    @Test
    fun `inventory size keeps shift-clicks and number keys out of locked slots and leaves a brewing stand its items`() {
        val (alex) = start("inventorysize.InventorySizeChallenge" to mapOf("slotAmount\$delegate" to "2"))
        test.verb("Alex give dirt")
        // A shift-click would move the hotbar dirt into the main inventory, whose slots are all
        // locked, so the dirt stays in slot 0.
        test.verb("Alex click 36 shift")
        assertEquals(Material.DIRT, test.sync { alex.inventory.getItem(0)?.type })
        val stand = Inventory(null, InventoryType.BREWING, null)
        test.sync { alex.openInventory(stand); stand.setItem(0, ItemStack(Material.POTION)) }
        // The stand's potion and the own slot 0 (raw 32 below the stand) towards the locked hotbar slot 5.
        assertEquals(listOf(true, true), listOf(0, 32).map { raw ->
            test.fire(InventoryClickEvent(alex.openInventory, raw, ClickType.NUMBER_KEY, InventoryAction.HOTBAR_SWAP, 5)).isCancelled
        })
        test.verb("Alex close")
        // Closing the view leaves the stand's own potion in place.
        assertEquals(Material.POTION, stand.getItem(0)?.type)
    }

    @Test
    fun `level border grows the player's own border with his level and follows him to another world`() {
        val (alex) = start("levelborder.LevelBorderChallenge" to mapOf("levelMultiplier\$delegate" to "2", "startingSize\$delegate" to "3"))
        assertEquals(3.0, test.sync { alex.worldBorder!!.size })
        test.verb("Alex xp 100")
        // 100 experience points reach level 7, so the border is 3 + 7 × 2 = 17.
        test.await(5_000, "a border of 3 + 7 * 2") { test.sync { alex.worldBorder!!.size } == 17.0 }
        test.verb("Alex move 10 64 10 world_nether")
        test.verb("Alex info")
        // The border stays the same size in the Nether and is centred on the middle of Alex's
        // block.
        test.expect("border: size 17 around 10.500 10.500")
        test.verb("Alex /game stop")
        // After the game stops, Alex no longer has a border of his own.
        test.await(what = "no border") { test.sync { alex.worldBorder } == null }
    }

    @Test
    fun `dripstone rain drops dripstones around players and a hit fails the game`() {
        // Density 100 with distance and height 5 drops dripstones close above Alex, so a hit comes
        // quickly.
        val (alex) = start("dripstonerain.DripstoneRainChallenge" to mapOf("density\$delegate" to "100", "distance\$delegate" to "5", "height\$delegate" to "5"))
        test.expect("[Alex] message: [BC] Alex failed the challenge Dripstone Rain.")
        test.expect("[Alex] damage: 0.0 (FALLING_BLOCK")
        test.sync {
            assertTrue(alex.world.entities.none { it is FallingBlock })
            // No falling dripstone remains, and none left a block in the 11 × 11 area around the
            // origin at y 64.
            assertTrue((-5..5).all { x -> (-5..5).all { z -> alex.world.getBlockAt(x, 64, z).type == Material.AIR } })
        }
    }

    @Test
    fun `a dripstone landing fails the player in its column and is cancelled elsewhere`() {
        // A height of 100 keeps the dripstones in the air, so the test can fire the landing events
        // itself.
        val (alex) = start("dripstonerain.DripstoneRainChallenge" to mapOf("density\$delegate" to "100", "distance\$delegate" to "5", "height\$delegate" to "100"))
        val dripstone = test.sync { alex.world.entities.first { it is FallingBlock } as FallingBlock }
        // (3, 64, 3) is not in Alex's column, so this landing is cancelled without failing him.
        val away = test.fire(EntityChangeBlockEvent(dripstone, alex.world.getBlockAt(3, 64, 3), dripstone.blockData))
        assertTrue(away.isCancelled)
        assertTrue(test.printed("failed").isEmpty())
        test.fire(EntityChangeBlockEvent(dripstone, alex.location.block, dripstone.blockData))
        test.expect("[Alex] message: [BC] Alex failed the challenge Dripstone Rain.")
    }
}

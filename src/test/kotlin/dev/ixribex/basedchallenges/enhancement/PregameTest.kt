/*
 * Checks Pregame's eight restrictions by running the same set of actions as Alex and collecting
 * those that took effect. start configures Pregame as active or not, with each named setting set
 * to false. allowed snapshots position, health and cart count, runs the eight actions, then
 * compares the world against the snapshot. A round counter gives each call fresh block positions
 * and its own effect level, so actions from earlier calls cannot pass for later ones.
 */
package dev.ixribex.basedchallenges.enhancement

import dev.ixribex.basedchallenges.TestServer
import org.bukkit.Material
import org.bukkit.block.BlockFace
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack
import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Pregame's eight restrictions, each half switched off by its setting in turn. */
class PregameTest {
    private lateinit var test: TestServer
    private var round = 0
    /**
     * The eight action names returned by allowed. Expected when nothing is blocked.
     */
    private val all = setOf("break", "place", "movement", "effects", "damage", "items", "vehicles", "interaction")

    @AfterEach
    fun stop() = test.close()

    private fun start(active: Boolean, vararg off: String) {
        // For example, "noMovement" becomes the key "noMovement$delegate" with value false, which
        // leaves the movement restriction off.
        test = TestServer.start("dev.ixribex.basedchallenges.content.enhancements.pregame.PregameEnhancement" to
            (off.associate { "$it\$delegate" to false } + ("active" to active)))
    }

    /** Tries each restricted action once as Alex; the names of those that went through. */
    private fun allowed(alex: Player): Set<String> {
        // Round r uses blocks at x 20 + r and effect level r, checked as amplifier r - 1. Round 2
        // breaks at x 22 and expects amplifier 1.
        val r = ++round
        val world = alex.world
        val (x, health, carts) = test.sync {
            // Alex leaves any vehicle and holds bread only, so the vehicle and swap checks start
            // from a known state.
            world.entities.forEach { it.removePassenger(alex) }
            alex.inventory.clear()
            alex.inventory.setItemInMainHand(ItemStack(Material.BREAD))
            Triple(alex.location.x, alex.health, world.entities.count { it.type == EntityType.MINECART && it.isValid })
        }
        test.verb("Alex break ${20 + r} 63 20")
        test.verb("Alex place ${20 + r} 64 22 stone")
        test.verb("Alex move ~1 ~ ~")
        test.verb("Alex effect speed 10 $r")
        test.verb("Alex damage 1")
        // Swapping hands moves the bread to the off hand only if items are not blocked.
        test.verb("Alex swap")
        test.verb("Alex /spawn minecart 1 ~2 ~ ~")
        test.verb("Alex interact minecart")
        // The interaction event is fired directly and its cancelled flag is read afterwards.
        val click = test.fire(PlayerInteractEvent(alex, Action.RIGHT_CLICK_BLOCK, null, world.getBlockAt(0, 63, 5), BlockFace.UP, EquipmentSlot.HAND))
        return test.sync {
            mapOf(
                "break" to (world.getBlockAt(20 + r, 63, 20).type == Material.AIR),
                "place" to (world.getBlockAt(20 + r, 64, 22).type == Material.STONE),
                "movement" to (alex.location.x != x),
                "effects" to alex.activePotionEffects.any { it.type == PotionEffectType.SPEED && it.amplifier == r - 1 },
                "damage" to (alex.health < health),
                "items" to (alex.inventory.itemInOffHand.type == Material.BREAD),
                "vehicles" to (world.entities.count { it.type == EntityType.MINECART && it.isValid } > carts || world.entities.any { alex in it.passengers }),
                "interaction" to !click.isCancelled,
            ).filterValues { it }.keys
        }
    }

    @Test
    fun `saved settings apply after a restart, a game lifts every restriction and its end puts them back`() {
        // Active without a game, only the four settings set to false are allowed.
        start(true, "noBlockBreak", "noMovement", "noDamage", "noVehicle")
        val alex = test.join("Alex")
        assertEquals(setOf("break", "movement", "damage", "vehicles"), allowed(alex))
        test.startGame()
        assertEquals(all, allowed(alex))
        test.verb("Alex /game stop")
        test.expect("The game has stopped.")
        // Gives the end of the game time to restore the restrictions before they are checked.
        Thread.sleep(300)
        assertEquals(setOf("break", "movement", "damage", "vehicles"), allowed(alex))
    }

    @Test
    fun `switched on in the menu the other restrictions block, switched off none does`() {
        // Inactive at start, so every action goes through until Pregame is toggled on in the menu.
        start(false, "noBlockPlace", "noEffect", "noItem", "noInteract")
        val alex = test.join("Alex")
        assertEquals(all, allowed(alex))
        test.toggle(alex, 15, "Pregame")
        Thread.sleep(300)
        // Switched on, only the four settings set to false are allowed.
        assertEquals(setOf("place", "effects", "items", "interaction"), allowed(alex))
        test.toggle(alex, 15, "Pregame")
        Thread.sleep(300)
        assertEquals(all, allowed(alex))
    }
}

/*
 * Right-clicking with mushroom stew heals the player at once and swaps the stew in that hand for a
 * bowl or nothing. The handler exists from construction but only listens between startContent and
 * cleanupContent.
 */
package dev.ixribex.basedchallenges.content.enhancements.souping

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import org.bukkit.Material
import org.bukkit.attribute.Attribute
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.ItemStack

class SoupingEnhancement : Enhancement() {

    /**
     * Health points added per stew. For example, at 18 health with the default 4 and a max-health
     * value of 20, the sum 22 is cut to 20.
     */
    private val amountToHeal by PersistentData(4, true, NumberValidator(1))

    private val leaveBowl by PersistentData(true, true)

    /**
     * shouldRegister = false keeps this handler idle until startContent registers it.
     * ignoreCancelled = false lets it also act on events other listeners have cancelled.
     */
    private val playerSoupEvent = listen<PlayerInteractEvent>(ignoreCancelled = false, shouldRegister = false) {
        // Early check for spectator statement
        if (it.player.isSpectator) {
            return@listen
        }

        // Early check for mushroom stew statement
        if (it.item == null || it.item?.type != Material.MUSHROOM_STEW) {
            return@listen
        }

        // Early check for right click statement
        if (it.action != Action.RIGHT_CLICK_AIR && it.action != Action.RIGHT_CLICK_BLOCK) {
            return@listen
        }

        // Without a hand there is no inventory slot to overwrite, so the event is skipped.
        val hand = it.hand ?: return@listen
        val player = it.player

        // Take the stew, optionally leaving a bowl
        player.inventory.setItem(hand, if (leaveBowl) ItemStack(Material.BOWL) else null)

        // Give health, capped at the player's max health
        player.health = (player.health + amountToHeal)
            .coerceAtMost(player.getAttribute(Attribute.MAX_HEALTH)?.value ?: 20.0)

        // Make sounds
        SoundManager.EATING.play(player)
    }

    override suspend fun startContent() {
        playerSoupEvent.register()
    }

    override fun cleanupContent() {
        playerSoupEvent.unregister()
    }
}

/*
 * Caps item stack sizes for non-spectators while the challenge runs, using a persisted limit. One
 * listener edits an item's meta as a player tries to pick it up, and the other edits the clicked
 * item in any inventory. startContent registers both listeners with the server, and cleanupContent
 * removes them again.
 */
package dev.ixribex.basedchallenges.content.challenge.stacksize

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerAttemptPickupItemEvent
import org.bukkit.plugin.java.JavaPlugin

class StackSizeChallenge : Challenge() {

    /**
     * Defaults to 1 and is validated with the bounds 1 and 99.
     */
    private val stackSize: Int by PersistentData(1, true, NumberValidator(1, 99))

    private val playerPickupEvent = object : KListener<PlayerAttemptPickupItemEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: PlayerAttemptPickupItemEvent) {
            val player = event.player
            if (player.isSpectator) return

            // editMeta changes the ground stack in place before pickup, so the stack arrives in
            // the inventory already capped.
            event.item.itemStack.editMeta {
                it.maxStackSize = stackSize
            }
        }
    }

    private val invClickEvent = object : KListener<InventoryClickEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: InventoryClickEvent) {
            val player = event.whoClicked as Player
            if (player.isSpectator) return

            // currentItem is null when an empty slot is clicked, and the safe call then skips the
            // edit.
            event.currentItem?.editMeta {
                it.maxStackSize = stackSize
            }
        }
    }

    override suspend fun startContent() {
        // Both listeners are registered under whichever plugin loaded the BasedUtils class.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

        plugin.server.pluginManager.registerEvent(
            PlayerAttemptPickupItemEvent::class.java,
            playerPickupEvent,
            playerPickupEvent.priority,
            { _, event -> if (event is PlayerAttemptPickupItemEvent) playerPickupEvent.onEvent(event) },
            plugin,
            playerPickupEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            InventoryClickEvent::class.java,
            invClickEvent,
            invClickEvent.priority,
            { _, event -> if (event is InventoryClickEvent) invClickEvent.onEvent(event) },
            plugin,
            invClickEvent.ignoreCancelled
        )
    }

    override fun cleanupContent() {
        // unregisterAll removes this listener object from every handler list it was registered on.
        HandlerList.unregisterAll(playerPickupEvent)
        HandlerList.unregisterAll(invClickEvent)
    }

}

/*
 * Completes the objective for a non-spectator player who picks up an item of the stored target
 * material or clicks one in an inventory. That material starts as NETHERITE_INGOT. A validator
 * rules out empty, legacy, non-item and blocked materials. startContent registers both listeners
 * through their executors, and cleanupContent unregisters both, so neither route counts outside
 * that window.
 */
package dev.ixribex.basedchallenges.content.objective.obtainitem

import dev.ixribex.basedchallenges.content.objective.Objective
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.CustomValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerAttemptPickupItemEvent
import org.bukkit.plugin.java.JavaPlugin

class ObtainItemObjective : Objective() {

    /**
     * Entries are matched as patterns within the material name, so "_SPAWN_EGG" excludes every spawn
     * egg and "^LIGHT$" only the light block.
     */
    private val disallowedMaterials = listOf(
        "COMMAND_BLOCK",
        "BARRIER",
        "STRUCTURE_",
        "^LIGHT$",
        "JIGSAW",
        "DEBUG_STICK",
        "_SPAWN_EGG"
    )

    /**
     * Each disallowed entry is compiled and searched for anywhere in the name. CHAIN_COMMAND_BLOCK
     * fails through "COMMAND_BLOCK", while LIGHT_GRAY_WOOL passes because "^LIGHT$" must match the
     * whole name.
     */
    private val itemToObtain by PersistentData(Material.NETHERITE_INGOT, true,
        CustomValidator { material -> !material.isEmpty && !material.isLegacy && material.isItem && disallowedMaterials.none { Regex(it).containsMatchIn(material.name) } },
    )

    private val playerPickupItemEvent = object : KListener<PlayerAttemptPickupItemEvent>(EventPriority.NORMAL, true) {

        override fun onEvent(event: Event) {
            event as PlayerAttemptPickupItemEvent
            val player = event.player

            if (player.isSpectator) return

            // Only the material of the picked-up stack is compared; the stack's amount plays no
            // part.
            if (event.item.itemStack.type == itemToObtain) {
                this@ObtainItemObjective.complete(event.player)
            }
        }
    }

    private val playerInventoryClickEvent = object : KListener<InventoryClickEvent>(EventPriority.NORMAL, true) {

        override fun onEvent(event: Event) {
            event as InventoryClickEvent
            // The item in the clicked slot counts whatever inventory it sits in, so clicking the
            // target inside a chest also completes the objective.
            val player = event.whoClicked as Player

            if (!player.isSpectator) {
                val item = event.currentItem
                // A click on an empty slot can give a null item, and its null type never equals
                // the target.
                if (item?.type == this@ObtainItemObjective.itemToObtain) {
                    this@ObtainItemObjective.complete(player)
                }
            }
        }
    }

    override suspend fun startContent() {
        val pickupPlugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        pickupPlugin.server.pluginManager.registerEvent(
            PlayerAttemptPickupItemEvent::class.java,
            playerPickupItemEvent,
            playerPickupItemEvent.priority,
            ObtainItemPickupExecutor(playerPickupItemEvent),
            pickupPlugin,
            playerPickupItemEvent.ignoreCancelled
        )

        // Looks up the same providing plugin again; both listeners are registered under it, each
        // with its own priority and ignoreCancelled flag.
        val clickPlugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        clickPlugin.server.pluginManager.registerEvent(
            InventoryClickEvent::class.java,
            playerInventoryClickEvent,
            playerInventoryClickEvent.priority,
            ObtainItemClickExecutor(playerInventoryClickEvent),
            clickPlugin,
            playerInventoryClickEvent.ignoreCancelled
        )
    }

    /**
     * Two unregisterAll calls are needed because each listener object was registered separately.
     */
    override fun cleanupContent() {
        HandlerList.unregisterAll(playerPickupItemEvent)
        HandlerList.unregisterAll(playerInventoryClickEvent)
    }

}

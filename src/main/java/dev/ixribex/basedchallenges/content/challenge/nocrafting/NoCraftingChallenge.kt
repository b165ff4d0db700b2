/*
 * Blocks crafting while the challenge runs. startContent registers two listeners under the plugin
 * that loaded BasedUtils: one cancels craft results, the other cancels right-clicks on crafting
 * tables. cleanupContent unregisters both. Spectators are exempt from both, and the persistent
 * flag decides whether the player's own 2x2 grid is blocked as well.
 */
package dev.ixribex.basedchallenges.content.challenge.nocrafting

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Material
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.inventory.CraftItemEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.plugin.java.JavaPlugin

class NoCraftingChallenge : Challenge() {

    /**
     * This is read on every craft event, so changing it takes effect without registering the
     * listener again.
     */
    private val noInventoryCrafting by PersistentData(false, true)

    private val onCraftingTableCraft = object : KListener<CraftItemEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: CraftItemEvent) {
            if(event.whoClicked.isSpectator)
                return

            // For example, a survival player crafting in the 2x2 grid has type CRAFTING, so the
            // craft succeeds while the flag is false. At a crafting table the type is WORKBENCH,
            // so the craft is cancelled.
            if((event.inventory.type != InventoryType.CRAFTING) || noInventoryCrafting){ // crafting table, or inventory crafting when that is disabled too
                event.isCancelled = true
                SoundManager.FAILURE.play(event.whoClicked)
            }
        }
    }

    private val onCraftingTableOpen = object : KListener<PlayerInteractEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: PlayerInteractEvent) {
            if(event.player.isSpectator)
                return

            if(event.action != org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK)
                return

            // If clickedBlock is null, the safe call gives null, which is not CRAFTING_TABLE, so
            // the method returns.
            if(event.clickedBlock?.type != Material.CRAFTING_TABLE)
                return

            // Cancelling the interaction stops the table's crafting window from opening and plays
            // the failure sound to the clicker.
            event.isCancelled = true
            SoundManager.FAILURE.play(event.player)
        }
    }

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        // Each listener is registered with its own executor, priority and ignoreCancelled, so the
        // settings given to its KListener constructor take effect.
        plugin.server.pluginManager.registerEvent(
            CraftItemEvent::class.java,
            onCraftingTableCraft,
            onCraftingTableCraft.priority,
            CraftItemExecutor(onCraftingTableCraft),
            plugin,
            onCraftingTableCraft.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            PlayerInteractEvent::class.java,
            onCraftingTableOpen,
            onCraftingTableOpen.priority,
            PlayerInteractExecutor(onCraftingTableOpen),
            plugin,
            onCraftingTableOpen.ignoreCancelled
        )
    }

    /**
     * unregisterAll removes every handler registered with each listener object, undoing both
     * registrations from startContent.
     */
    override fun cleanupContent() {
        HandlerList.unregisterAll(onCraftingTableCraft)
        HandlerList.unregisterAll(onCraftingTableOpen)
    }


}

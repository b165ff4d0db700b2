/*
 * Swaps the result of a craft for a random material while the challenge runs. startContent
 * registers playerCraftEvent for CraftItemEvent through a RandomCraftingEventExecutor.
 * cleanupContent unregisters it and empties the material map. When randomEveryTime is false, each
 * crafted material keeps one fixed replacement until cleanup; otherwise every craft draws a new
 * one.
 */
package dev.ixribex.basedchallenges.content.challenge.randomcrafting

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import kotlin.random.Random
import org.bukkit.Material
import org.bukkit.Registry
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.inventory.CraftItemEvent
import org.bukkit.plugin.java.JavaPlugin

class RandomCraftingChallenge : Challenge() {

    private val randomEveryTime: Boolean by PersistentData(false, true)
    /**
     * Pairs each original material with its replacement, used only while randomEveryTime is false.
     */
    private val randomMaterialMap = mutableMapOf<Material, Material>()

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            CraftItemEvent::class.java,
            playerCraftEvent,
            playerCraftEvent.priority,
            RandomCraftingEventExecutor( playerCraftEvent ),
            plugin,
            playerCraftEvent.ignoreCancelled,
        )
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll( playerCraftEvent )
        randomMaterialMap.clear()
    }

    // Picks a fresh random material each time, or a fixed one per original material
    private fun getRandomMaterial( type: Material ): Material =
        if( randomEveryTime ) Registry.MATERIAL.filterNot { it.isEmpty }.random( Random )
        else randomMaterialMap.getOrPut( type ) {Registry.MATERIAL.filterNot { it.isEmpty }.random( Random )}

    private val playerCraftEvent = object : KListener<CraftItemEvent>( EventPriority.NORMAL, true ) {
        override fun onEvent( event: CraftItemEvent ) {
            // Players for whom isSpectator is true keep the normal result.
            if( event.whoClicked.isSpectator ) return
            val currentItem = event.currentItem ?: return

            // Only the result slot is changed, so crafting sticks twice gives the same mapped
            // material both times unless randomEveryTime is set.
            event.currentItem = currentItem.withType( getRandomMaterial( currentItem.type ) )
        }
    }
}

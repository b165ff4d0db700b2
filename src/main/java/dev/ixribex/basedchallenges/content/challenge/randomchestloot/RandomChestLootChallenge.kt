/*
 * Replaces every item in generated loot with a random material while the challenge runs.
 * startContent registers chestLootEvent for LootGenerateEvent through a
 * RandomChestLootEventExecutor. cleanupContent unregisters that listener and clears the material
 * map, so the next run builds new pairings. When randomEveryTime is false, each original material
 * keeps one replacement until cleanup.
 */
package dev.ixribex.basedchallenges.content.challenge.randomchestloot

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import kotlin.random.Random
import org.bukkit.Material
import org.bukkit.Registry
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.world.LootGenerateEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin

class RandomChestLootChallenge : Challenge() {

    /**
     * Filled lazily by getRandomMaterial: the first OAK_LOG stack draws a replacement, and every
     * later OAK_LOG stack gets that same one.
     */
    private val randomMaterialMap = mutableMapOf<Material, Material>()
    private val randomEveryTime: Boolean by PersistentData(false, true)

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        // The executor routes each matching event into chestLootEvent.onEvent, using the
        // listener's own priority and ignoreCancelled values.
        plugin.server.pluginManager.registerEvent(
            LootGenerateEvent::class.java,
            chestLootEvent,
            chestLootEvent.priority,
            RandomChestLootEventExecutor( chestLootEvent ),
            plugin,
            chestLootEvent.ignoreCancelled,
        )
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll( chestLootEvent )
        randomMaterialMap.clear()
    }

    // Picks a fresh random material each time, or a fixed one per original material
    private fun getRandomMaterial( type: Material ): Material =
        if( randomEveryTime ) Registry.MATERIAL.filterNot { it.isEmpty }.random( Random )
        else randomMaterialMap.getOrPut( type ) {Registry.MATERIAL.filterNot { it.isEmpty }.random( Random )}

    private val chestLootEvent = object : KListener<LootGenerateEvent>( EventPriority.NORMAL, true ) {
        override fun onEvent( event: LootGenerateEvent ) {
            if( event.loot.isEmpty() ) return
            // The new stacks go into a separate list because event.loot is only cleared and
            // refilled after the loop has finished reading it.
            val newLoot = mutableListOf<ItemStack>()
            for( item in event.loot ) {
                newLoot += item.withType( getRandomMaterial( item.type ) )
            }
            event.loot.clear()
            event.loot.addAll( newLoot )
        }
    }
}

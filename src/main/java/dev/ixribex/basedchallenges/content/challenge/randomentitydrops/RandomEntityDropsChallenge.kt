package dev.ixribex.basedchallenges.content.challenge.randomentitydrops

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Material
import org.bukkit.Registry
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin

/**
 * Swaps every item an entity drops on death for a random non-empty material.
 */
class RandomEntityDropsChallenge : Challenge() {

    /**
     * ------------------------------------------
     * A map that contains all the randomised changes for each material
     * ------------------------------------------
     */

    private val randomMaterialMap: MutableMap<Material, Material> = mutableMapOf()


    /**
     * ------------------------------------------
     * [PersistentData] that contains all the random material settings
     * ------------------------------------------
     */

    private val randomEveryTime: Boolean by PersistentData(false, true)



    /**
     * ------------------------------------------
     * The [EntityDeathEvent] that handles the random item drops
     * ------------------------------------------
     */

    private val mobDropsEvent = object : KListener<EntityDeathEvent>(priority = EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: EntityDeathEvent) {
            // A spectator player's death keeps its original drops.
            if (event.entity is Player && (event.entity as Player).isSpectator) return // do not handle spectators

            if (event.drops.isNotEmpty()) {
                // Replacements are built in a separate list and swapped in after the loop, so the
                // drops list is never modified while being iterated.
                val newDrops = mutableListOf<ItemStack>()
                event.drops.forEach { item ->
                    val randomizedType = getRandomMaterial(item.type)
                    val newItem = item.withType(randomizedType)
                    newDrops.add(newItem)
                }
                event.drops.clear()
                event.drops.addAll(newDrops)
            }
        }
    }



    override suspend fun startContent() {

        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        // Priority and ignoreCancelled come from the listener object, so the registration matches
        // its declaration.
        plugin.server.pluginManager.registerEvent(
            EntityDeathEvent::class.java,
            mobDropsEvent,
            mobDropsEvent.priority,
            KListenerExecutor(mobDropsEvent),
            plugin,
            mobDropsEvent.ignoreCancelled
        )

    }

    override fun cleanupContent() {
        HandlerList.unregisterAll(mobDropsEvent)
        // Cleared so the next run draws new per-material mappings.
        randomMaterialMap.clear()
    }


    /**
     * Loads the next random material
     */
    private fun getRandomMaterial(type: Material): Material {
        // With randomEveryTime, each drop is rerolled and the map stays unused. Otherwise a
        // material keeps one replacement for the whole run, so every dropped bone becomes the same
        // material. Only materials with an item form can be dropped.
        return if (randomEveryTime) {
            // Just return a random material
            Registry.MATERIAL.filter { !it.isEmpty && it.isItem }.random()
        } else {
            // Either return the last randomized material or randomise it.
            randomMaterialMap.getOrPut(type) { Registry.MATERIAL.filter { !it.isEmpty && it.isItem }.random() }
        }
    }

}

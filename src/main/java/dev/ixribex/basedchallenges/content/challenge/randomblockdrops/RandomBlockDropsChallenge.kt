/*
 * Runs the random-block-drops challenge by registering its break listener, which calls back into
 * getRandomMaterial for each dropped stack. With randomEveryTime set, each call draws a fresh
 * material; otherwise each source material is fixed to one random substitute, held in a map that
 * cleanupContent empties when it unregisters the listener.
 */
package dev.ixribex.basedchallenges.content.challenge.randomblockdrops

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Material
import org.bukkit.Registry
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.plugin.java.JavaPlugin

class RandomBlockDropsChallenge : Challenge() {

    /**
     * Pairs each source material with its substitute, filled on first lookup and kept until
     * cleanup.
     */
    private val randomMaterialMap: MutableMap<Material, Material> = mutableMapOf()
    private val randomEveryTime: Boolean by PersistentData(false, true)
    private val blockBreakEvent = RandomBlockDropsBreakListener(EventPriority.NORMAL, true, this)

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            BlockBreakEvent::class.java,
            blockBreakEvent,
            blockBreakEvent.priority,
            RandomBlockDropsRegisterExecutor(blockBreakEvent),
            plugin,
            blockBreakEvent.ignoreCancelled
        )
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll(blockBreakEvent)
        randomMaterialMap.clear()
    }

    fun getRandomMaterial(type: Material): Material {
        // filterNot on isEmpty leaves air-type materials out, so a drop is never turned into air.
        if (randomEveryTime) return Registry.MATERIAL.filterNot { it.isEmpty }.random()
        return randomMaterialMap[type] ?: (Registry.MATERIAL.filterNot { it.isEmpty }.random()
            .also { random -> randomMaterialMap[type] = random })
    }
}

/*
 * Completes the objective for a player who kills an entity of the stored target type, which starts
 * as ENDER_DRAGON. startContent registers the death listener through KillEntityEventExecutor, and
 * cleanupContent unregisters it. Kills only count between those two calls.
 */
package dev.ixribex.basedchallenges.content.objective.killentity

import dev.ixribex.basedchallenges.content.objective.Objective
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.EntityType
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.plugin.java.JavaPlugin

class KillEntityObjective : Objective() {

    private val targetType by PersistentData(EntityType.ENDER_DRAGON, true)

    private val objectiveEvent = object : KListener<EntityDeathEvent>(EventPriority.NORMAL, true) {

        override fun onEvent(event: Event) {
            event as EntityDeathEvent

            // Deaths without a player killer stop here, and so do kills by spectators.
            val killer = event.entity.killer ?: return
            if (killer.isSpectator) return

            if (event.entity.type == targetType) {
                this@KillEntityObjective.complete(killer)
            }
        }
    }

    override suspend fun startContent() {
        // Registered under the plugin whose class loader provided BasedUtils, passing the
        // listener's own priority and ignoreCancelled flag.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            EntityDeathEvent::class.java,
            objectiveEvent,
            objectiveEvent.priority,
            KillEntityEventExecutor(objectiveEvent),
            plugin,
            objectiveEvent.ignoreCancelled
        )
    }

    override fun cleanupContent() {
        // Removes the listener from every handler list, which undoes the one registration made in
        // startContent.
        HandlerList.unregisterAll(objectiveEvent)
    }

}

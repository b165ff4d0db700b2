/*
 * Cancels fall damage to players while the enhancement is active. startContent registers the
 * onPlayerFall object with Bukkit through a ListenExecutor and takes its priority and
 * ignoreCancelled values from that object. cleanupContent removes it again by the same object
 * reference.
 */
package dev.ixribex.basedchallenges.content.enhancements.nofall

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.EntityType
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.plugin.java.JavaPlugin

class NoFallEnhancement : Enhancement() {

    override suspend fun startContent() {
        // Registers under the plugin whose class loader loaded BasedUtils.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            EntityDamageEvent::class.java,
            onPlayerFall,
            onPlayerFall.priority,
            ListenExecutor(onPlayerFall),
            plugin,
            onPlayerFall.ignoreCancelled
        )
    }

    override fun cleanupContent() {
        // Unregisters this object from every handler list it was added to.
        HandlerList.unregisterAll(onPlayerFall)
    }

    private val onPlayerFall = object : KListener<EntityDamageEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: EntityDamageEvent) {
            // Other entities keep their fall damage.
            if (event.entity.type != EntityType.PLAYER) return
            if (event.cause == EntityDamageEvent.DamageCause.FALL) {
                event.isCancelled = true
            }
        }
    }
}

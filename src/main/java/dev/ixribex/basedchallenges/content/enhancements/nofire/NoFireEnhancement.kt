/*
 * Cancels heat-based damage to players while the enhancement is active. startContent registers the
 * onPlayerBurn object with Bukkit through a ListenExecutor and takes its priority and
 * ignoreCancelled values from that object. cleanupContent removes it again by the same object
 * reference.
 */
package dev.ixribex.basedchallenges.content.enhancements.nofire

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.EntityType
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.plugin.java.JavaPlugin

class NoFireEnhancement : Enhancement() {

    override suspend fun startContent() {
        // Registers under the plugin whose class loader loaded BasedUtils.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            EntityDamageEvent::class.java,
            onPlayerBurn,
            onPlayerBurn.priority,
            ListenExecutor(onPlayerBurn),
            plugin,
            onPlayerBurn.ignoreCancelled
        )
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll(onPlayerBurn)
    }

    private val onPlayerBurn = object : KListener<EntityDamageEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: EntityDamageEvent) {
            // Other entities still take heat damage.
            if (event.entity.type != EntityType.PLAYER) return
            // Covers standing in fire, burning afterwards, campfires, lava and hot floor blocks,
            // while any other cause, such as drowning, is left alone.
            if (event.cause == EntityDamageEvent.DamageCause.FIRE || event.cause == EntityDamageEvent.DamageCause.FIRE_TICK || event.cause == EntityDamageEvent.DamageCause.CAMPFIRE || event.cause == EntityDamageEvent.DamageCause.LAVA || event.cause == EntityDamageEvent.DamageCause.HOT_FLOOR) {
                event.isCancelled = true
            }
        }

    }
}

/*
 * Blocks player-versus-player damage while the enhancement is active: a listener cancels any hit
 * where a non-spectator player strikes another player, and it plays a failure sound to the
 * attacker. startContent registers that listener with the server under the plugin that provides
 * BasedUtils, through a dedicated executor. cleanupContent unregisters it, so each start must be
 * paired with a cleanup.
 */
package dev.ixribex.basedchallenges.content.enhancements.nopvp

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.HumanEntity
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.plugin.java.JavaPlugin

class NoPvpEnhancement : Enhancement() {

    private val onPlayerPvp = object : KListener<EntityDamageByEntityEvent>(
        EventPriority.NORMAL,
        true
    ) {
        override fun onEvent(event: Event) {
            event as EntityDamageByEntityEvent

            // A damager that is not itself a Player, such as a projectile, passes through
            // unchanged, and a spectator's hits are never cancelled here.
            if(event.damager is Player && event.entity is Player && !(event.damager as HumanEntity).isSpectator) {
                event.isCancelled = true
                SoundManager.FAILURE.play(event.damager)
            }
        }
    }

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

        plugin.server.pluginManager.registerEvent(
            EntityDamageByEntityEvent::class.java,
            onPlayerPvp,
            onPlayerPvp.priority,
            NoPvpListenExecutor(onPlayerPvp),
            plugin,
            onPlayerPvp.ignoreCancelled
        )
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll(onPlayerPvp)
    }
}

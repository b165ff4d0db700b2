/*
 * Stops players who are not spectators from regaining health by natural means while the challenge
 * runs, and also by the listed magical or other means when blockUnnatural is set. startContent
 * registers one listener with the plugin manager through a RegainEventForwarder. cleanupContent
 * unregisters it, so the two calls form a pair. The listener reads the setting again at each
 * event.
 */
package dev.ixribex.basedchallenges.content.challenge.noregeneration

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityRegainHealthEvent
import org.bukkit.plugin.java.JavaPlugin

class NoRegenerationChallenge : Challenge() {

    /**
     * Any regain reason that is in neither set leaves the event uncancelled.
     */
    private val naturalReasons = setOf(
        EntityRegainHealthEvent.RegainReason.SATIATED,
        EntityRegainHealthEvent.RegainReason.REGEN,
        EntityRegainHealthEvent.RegainReason.EATING
    )
    private val unnaturalReasons = setOf(
        EntityRegainHealthEvent.RegainReason.MAGIC_REGEN,
        EntityRegainHealthEvent.RegainReason.MAGIC,
        EntityRegainHealthEvent.RegainReason.CUSTOM,
        EntityRegainHealthEvent.RegainReason.WITHER,
        EntityRegainHealthEvent.RegainReason.WITHER_SPAWN,
        EntityRegainHealthEvent.RegainReason.ENDER_CRYSTAL
    )
    /**
     * Because this is a delegated property, its value is fetched each time it is read in the
     * handler rather than fixed at construction.
     */
    private val blockUnnatural by PersistentData(false, true)

    private val onRegeneration: KListener<EntityRegainHealthEvent> =
        object : KListener<EntityRegainHealthEvent>(EventPriority.NORMAL, true) {
            override fun onEvent(event: EntityRegainHealthEvent) {
                if (event.entity is Player && !(event.entity as Player).isSpectator) {
                    // Example: an EATING regain is cancelled, and a MAGIC regain is cancelled only
                    // when blockUnnatural is true. Non-player entities and spectators never reach
                    // this line.
                    event.isCancelled = event.regainReason in naturalReasons || (event.regainReason in unnaturalReasons && blockUnnatural)
                }
            }
        }

    override suspend fun startContent() {
        // Registrations are owned by the plugin whose class loader provides BasedUtils.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            EntityRegainHealthEvent::class.java,
            onRegeneration,
            onRegeneration.priority,
            RegainEventForwarder(onRegeneration),
            plugin,
            onRegeneration.ignoreCancelled
        )
    }

    override fun cleanupContent() {
        // unregisterAll removes every registration of this listener object, including duplicates
        // left by a repeated startContent.
        HandlerList.unregisterAll(onRegeneration)
    }
}

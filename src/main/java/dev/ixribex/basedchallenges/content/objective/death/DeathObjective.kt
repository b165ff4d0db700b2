/*
 * Completes the objective for a player who dies while not a spectator. startContent registers the
 * death listener with the server through DeathListenerExecutor, and cleanupContent removes it
 * again.
 */
package dev.ixribex.basedchallenges.content.objective.death

import dev.ixribex.basedchallenges.content.objective.Objective
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.plugin.java.JavaPlugin

class DeathObjective : Objective() {
    /**
     * NORMAL and true are read back at registration as the listener's priority and ignoreCancelled
     * flag.
     */
    private val deathListener = object : KListener<PlayerDeathEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: PlayerDeathEvent) {
            val player = event.player

            // Disallow deaths as a spectator
            if (player.isSpectator)
                return

            // The dying player gets the credit.
            complete(player)
        }
    }

    override suspend fun startContent() {
        // The listener is registered under the BasedUtils plugin instance, not this plugin.
        val basedUtils = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

        basedUtils.server.pluginManager.registerEvent(
            PlayerDeathEvent::class.java,
            deathListener,
            deathListener.priority,
            DeathListenerExecutor(deathListener),
            basedUtils,
            deathListener.ignoreCancelled
        )
    }

    override fun cleanupContent() {
        // Removes every handler registered for this listener object.
        HandlerList.unregisterAll(deathListener)
    }
}

/*
 * Blocks trading for players who are not spectators while the challenge runs, and plays the
 * failure sound on each blocked attempt. Completed trades are cancelled, and right-clicks on
 * villagers are cancelled so no menu opens. startContent registers both listeners through
 * type-checking forwarders, under the plugin that provides BasedUtils. cleanupContent unregisters
 * both listeners.
 */
package dev.ixribex.basedchallenges.content.challenge.notrading

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import io.papermc.paper.event.player.PlayerTradeEvent
import org.bukkit.entity.EntityType
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.plugin.java.JavaPlugin

class NoTradingChallenge : Challenge() {

    private val onTrade: KListener<PlayerTradeEvent> =
        object : KListener<PlayerTradeEvent>(EventPriority.NORMAL, true) {
            override fun onEvent(event: PlayerTradeEvent) {
                // Spectators return before cancellation, so they hear no sound and their trade
                // goes ahead.
                if (event.player.isSpectator) return
                event.isCancelled = true
                SoundManager.FAILURE.play(event.player)
            }
        }

    private val onVillagerOpen: KListener<PlayerInteractEntityEvent> =
        object : KListener<PlayerInteractEntityEvent>(EventPriority.NORMAL, true) {
            override fun onEvent(event: PlayerInteractEntityEvent) {
                if (event.player.isSpectator) return
                // Only the VILLAGER entity type is blocked here. Trades with other merchants are
                // still stopped by onTrade, which cancels them when they complete.
                if (event.rightClicked.type != EntityType.VILLAGER) return
                event.isCancelled = true
                SoundManager.FAILURE.play(event.player)
            }
        }

    override suspend fun startContent() {
        // Both registrations below are owned by the plugin whose class loader provides BasedUtils.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            PlayerTradeEvent::class.java,
            onTrade,
            onTrade.priority,
            TradeEventForwarder(onTrade),
            plugin,
            onTrade.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            PlayerInteractEntityEvent::class.java,
            onVillagerOpen,
            onVillagerOpen.priority,
            InteractEventForwarder(onVillagerOpen),
            plugin,
            onVillagerOpen.ignoreCancelled
        )
    }

    /**
     * Each unregisterAll removes every registration of that listener object, including any
     * duplicates left by a repeated startContent.
     */
    override fun cleanupContent() {
        HandlerList.unregisterAll(onTrade)
        HandlerList.unregisterAll(onVillagerOpen)
    }
}

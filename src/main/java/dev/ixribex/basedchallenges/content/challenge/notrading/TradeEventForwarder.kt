/*
 * Adapts a typed KListener to Bukkit's EventExecutor for registerEvent. The Listener argument is
 * ignored, and a smart cast supplies the typed event to onEvent.
 */
package dev.ixribex.basedchallenges.content.challenge.notrading

import dev.ixribex.basedutils.event.KListener
import io.papermc.paper.event.player.PlayerTradeEvent
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.plugin.EventExecutor

// Hands only trade events on to the wrapped listener
class TradeEventForwarder(private val target: KListener<PlayerTradeEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event !is PlayerTradeEvent) return
        target.onEvent(event)
    }
}

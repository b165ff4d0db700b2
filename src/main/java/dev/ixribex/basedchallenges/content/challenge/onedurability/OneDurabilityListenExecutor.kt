package dev.ixribex.basedchallenges.content.challenge.onedurability

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerItemDamageEvent
import org.bukkit.plugin.EventExecutor

internal class OneDurabilityListenExecutor(private val kListener: KListener<PlayerItemDamageEvent>) : EventExecutor {

    /**
     * Only PlayerItemDamageEvent reaches the wrapped listener; other event types are dropped.
     * Dispatch goes to kListener, not the listener argument.
     */
    override fun execute(listener: Listener, event: Event) {
        if (event is PlayerItemDamageEvent) {
            kListener.onEvent(event)
        }
    }

}

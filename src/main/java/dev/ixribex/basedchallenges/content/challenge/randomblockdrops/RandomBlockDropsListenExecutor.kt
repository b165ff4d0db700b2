package dev.ixribex.basedchallenges.content.challenge.randomblockdrops

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.plugin.EventExecutor

internal class RandomBlockDropsListenExecutor(
    private val kListener: KListener<BlockBreakEvent>
) : EventExecutor {

    /**
     * Only BlockBreakEvent reaches the wrapped listener; other event types are dropped. Dispatch
     * goes to kListener, not the listener argument.
     */
    override fun execute(listener: Listener, event: Event) {
        if (event is BlockBreakEvent) {
            kListener.onEvent(event)
        }
    }

}

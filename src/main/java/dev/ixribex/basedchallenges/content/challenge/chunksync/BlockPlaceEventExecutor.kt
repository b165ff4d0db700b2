/*
 * Adapts a KListener for block placement to Bukkit's EventExecutor, passing on only
 * BlockPlaceEvent instances and ignoring any other event type it is handed.
 */
package dev.ixribex.basedchallenges.content.challenge.chunksync

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.plugin.EventExecutor

class BlockPlaceEventExecutor(private val target: KListener<BlockPlaceEvent>) : EventExecutor {

    override fun execute(
        listener: Listener,
        event: Event
    ) {
        if (event !is BlockPlaceEvent) return

        target.onEvent(event)
    }
}

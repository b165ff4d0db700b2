/*
 * Adapts Bukkit's executor callback to a single block-break KListener: the passed listener is
 * unused, and events of any other type are dropped.
 */
package dev.ixribex.basedchallenges.content.challenge.chunkbreak

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.plugin.EventExecutor

class ChunkBreakListenExecutor(private val target: KListener<BlockBreakEvent>) : EventExecutor {

    override fun execute(listener: Listener, event: Event) {
        if (event !is BlockBreakEvent)
            return

        target.onEvent(event)
    }
}

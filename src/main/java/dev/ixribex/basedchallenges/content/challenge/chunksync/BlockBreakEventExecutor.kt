/*
 * Adapts a KListener for block breaks to Bukkit's EventExecutor, passing on only BlockBreakEvent
 * instances and ignoring any other event type it is handed.
 */
package dev.ixribex.basedchallenges.content.challenge.chunksync

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.plugin.EventExecutor

class BlockBreakEventExecutor(private val target: KListener<BlockBreakEvent>) : EventExecutor {
    override fun execute(
        listener: Listener,
        event: Event
    ) {
        if (event !is BlockBreakEvent) return

        target.onEvent(event)

    }
}

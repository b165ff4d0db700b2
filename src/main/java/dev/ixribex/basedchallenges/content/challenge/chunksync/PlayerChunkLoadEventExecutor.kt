/*
 * Adapts a KListener for player chunk loads to Bukkit's EventExecutor, passing on only
 * PlayerChunkLoadEvent instances and ignoring any other event type it is handed.
 */
package dev.ixribex.basedchallenges.content.challenge.chunksync

import dev.ixribex.basedutils.event.KListener
import io.papermc.paper.event.packet.PlayerChunkLoadEvent
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.plugin.EventExecutor

class PlayerChunkLoadEventExecutor(private val target: KListener<PlayerChunkLoadEvent>) : EventExecutor {
    override fun execute(
        listener: Listener,
        event: Event
    ) {
        if (event !is PlayerChunkLoadEvent) return

        target.onEvent(event)

    }
}

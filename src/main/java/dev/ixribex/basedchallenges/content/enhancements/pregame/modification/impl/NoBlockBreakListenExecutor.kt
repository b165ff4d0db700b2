/*
 * Adapts a KListener to Bukkit's EventExecutor: the type check forwards only BlockBreakEvent
 * instances to kListener.onEvent and drops any other event it is given.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.plugin.EventExecutor

class NoBlockBreakListenExecutor(private val kListener: KListener<BlockBreakEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is BlockBreakEvent) {
            this.kListener.onEvent(event)
        }
    }
}

/*
 * Adapts a KListener to Bukkit's EventExecutor: the type check forwards only BlockPlaceEvent
 * instances to kListener.onEvent and drops any other event it is given.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.plugin.EventExecutor

class NoBlockPlaceListenExecutor(private val kListener: KListener<BlockPlaceEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is BlockPlaceEvent) {
            this.kListener.onEvent(event)
        }
    }
}

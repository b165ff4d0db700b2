/*
 * Adapts a KListener for block breaks to Bukkit's EventExecutor, so registerEvent can hand it each
 * event, which goes straight to the wrapped onEvent.
 */
package dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.block

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.plugin.EventExecutor

class BlockBreakExecutor(
    private val kListener: KListener<BlockBreakEvent>,
) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        // Events of any other type are dropped, and the passed listener is ignored.
        if (event is BlockBreakEvent) {
            kListener.onEvent(event)
        }
    }
}

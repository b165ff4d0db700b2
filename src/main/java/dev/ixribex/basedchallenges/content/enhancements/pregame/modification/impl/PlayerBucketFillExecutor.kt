/*
 * Connects Bukkit event dispatch to a KListener: execute forwards only PlayerBucketFillEvent
 * instances to onEvent and ignores any other event, so the listener's own cast cannot fail.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerBucketFillEvent
import org.bukkit.plugin.EventExecutor

class PlayerBucketFillExecutor constructor(
    private val kListener: KListener<*>
) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if(event is PlayerBucketFillEvent) {
            kListener.onEvent(event)
        }
    }
}

/*
 * Adapts a KListener of item pickup attempts to Bukkit's EventExecutor so it can be passed to
 * registerEvent.
 */
package dev.ixribex.basedchallenges.content.objective.obtainitem

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerAttemptPickupItemEvent
import org.bukkit.plugin.EventExecutor

class ObtainItemPickupExecutor(private val target: KListener<PlayerAttemptPickupItemEvent>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        // Other event types are skipped, so the cast inside onEvent cannot fail.
        if (event is PlayerAttemptPickupItemEvent) target.onEvent(event)
    }

}

/*
 * Adapts Bukkit's EventExecutor to a KListener: every EntityDamageEvent handed in goes to the
 * target's onEvent, whichever Listener instance Bukkit passes along.
 */
package dev.ixribex.basedchallenges.content.challenge.mlg

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.plugin.EventExecutor

class MlgChallengeListenExecutor(private val target: KListener<*>): EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if(event is EntityDamageEvent) {
            // Only EntityDamageEvent is forwarded, and other events are ignored.
            target.onEvent(event)
        }
    }
}

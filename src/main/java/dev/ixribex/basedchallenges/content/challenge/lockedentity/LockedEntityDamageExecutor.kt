/*
 * A Bukkit event executor that passes only EntityDamageByEntityEvent instances to the wrapped
 * KListener, so the challenge can register that listener by hand.
 */
package dev.ixribex.basedchallenges.content.challenge.lockedentity

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.plugin.EventExecutor

class LockedEntityDamageExecutor(
    val registeredListener: KListener<EntityDamageByEntityEvent>
): EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is EntityDamageByEntityEvent) {
            registeredListener.onEvent(event)
        }
    }
}

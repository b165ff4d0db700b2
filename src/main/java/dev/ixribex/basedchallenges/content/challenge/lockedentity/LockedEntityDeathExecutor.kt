/*
 * A Bukkit event executor that passes only EntityDeathEvent instances to the wrapped KListener;
 * events of any other type are ignored.
 */
package dev.ixribex.basedchallenges.content.challenge.lockedentity

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.plugin.EventExecutor

class LockedEntityDeathExecutor(
    val registeredListener: KListener<EntityDeathEvent>
): EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is EntityDeathEvent) {
            registeredListener.onEvent(event)
        }
    }
}

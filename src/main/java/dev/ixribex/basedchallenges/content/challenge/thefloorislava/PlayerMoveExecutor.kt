/*
 * Adapts a KListener to Bukkit's EventExecutor, passing only PlayerMoveEvent instances to onEvent
 * and ignoring other events and the listener argument.
 */
package dev.ixribex.basedchallenges.content.challenge.thefloorislava

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.plugin.EventExecutor

class PlayerMoveExecutor(val kListener: KListener<*>) : EventExecutor{
    override fun execute(
        listener: Listener,
        event: Event
    ) {
        if(event !is PlayerMoveEvent) return;

        kListener.onEvent(event);
    }

}

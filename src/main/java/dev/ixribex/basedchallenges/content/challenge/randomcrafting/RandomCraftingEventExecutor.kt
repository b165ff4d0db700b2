/*
 * Forwards only CraftItemEvent instances to the wrapped KListener's onEvent, so other events and
 * the listener argument are ignored.
 */
package dev.ixribex.basedchallenges.content.challenge.randomcrafting

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.inventory.CraftItemEvent
import org.bukkit.plugin.EventExecutor

class RandomCraftingEventExecutor( private val kListener: KListener<CraftItemEvent> ): EventExecutor {
    override fun execute( listener: Listener, event: Event) {
        if( event is CraftItemEvent ) kListener.onEvent( event )
    }
}

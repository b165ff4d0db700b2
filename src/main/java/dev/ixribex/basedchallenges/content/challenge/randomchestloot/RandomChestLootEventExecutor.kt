/*
 * Forwards only LootGenerateEvent instances to the wrapped KListener's onEvent, so other events
 * and the listener argument are ignored.
 */
package dev.ixribex.basedchallenges.content.challenge.randomchestloot

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.world.LootGenerateEvent
import org.bukkit.plugin.EventExecutor

class RandomChestLootEventExecutor( private val kListener: KListener<LootGenerateEvent> ) : EventExecutor {
    override fun execute( listener: Listener, event: Event) {
        if( event is LootGenerateEvent ) kListener.onEvent( event )
    }
}

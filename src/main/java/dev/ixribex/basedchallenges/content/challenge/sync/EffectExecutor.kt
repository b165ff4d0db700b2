/*
 * Adapts a KListener to Bukkit's EventExecutor. Only EntityPotionEffectEvent instances reaching
 * execute are passed on to onEvent, and every other event is ignored.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityPotionEffectEvent
import org.bukkit.plugin.EventExecutor

class EffectExecutor(private val registeredListener: KListener<*>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is EntityPotionEffectEvent) registeredListener.onEvent(event)
    }
}

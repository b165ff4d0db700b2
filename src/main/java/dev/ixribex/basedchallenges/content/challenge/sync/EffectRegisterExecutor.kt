/*
 * Connects Bukkit's event dispatch to a KListener. execute calls onEvent only for
 * EntityPotionEffectEvent instances and ignores every other event type passed to it.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityPotionEffectEvent
import org.bukkit.plugin.EventExecutor

class EffectRegisterExecutor(private val registeredListener: KListener<*>) : EventExecutor {
    override fun execute(listener: Listener, event: Event) {
        if (event is EntityPotionEffectEvent) registeredListener.onEvent(event)
    }
}

package dev.ixribex.basedchallenges.content.challenge.onedurability

import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerItemDamageEvent

class OneDurabilityToolUseListener(eventPriority: EventPriority, ignoreCancelled: Boolean) :
    KListener<PlayerItemDamageEvent>(eventPriority, ignoreCancelled) {
    override fun onEvent(event: Event) {
        event as PlayerItemDamageEvent
        val player = event.player

        // Spectators' items take normal damage.
        if (player.isSpectator) return
        // Int.MAX_VALUE is more than any item's remaining durability, so a single damaging use
        // consumes all of it.
        event.damage = Int.MAX_VALUE
    }
}

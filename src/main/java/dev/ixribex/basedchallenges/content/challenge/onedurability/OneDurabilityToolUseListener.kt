package dev.ixribex.basedchallenges.content.challenge.onedurability

import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerItemDamageEvent
import org.bukkit.inventory.meta.Damageable

class OneDurabilityToolUseListener(eventPriority: EventPriority, ignoreCancelled: Boolean) :
    KListener<PlayerItemDamageEvent>(eventPriority, ignoreCancelled) {
    override fun onEvent(event: Event) {
        event as PlayerItemDamageEvent
        val player = event.player

        // Spectators' items take normal damage.
        if (player.isSpectator) return
        // Int.MAX_VALUE less the damage the item already has is more than any item's remaining
        // durability, and adding it to that damage cannot overflow, so a single damaging use
        // consumes all of it.
        event.damage = Int.MAX_VALUE - ((event.item.itemMeta as? Damageable)?.damage ?: 0)
    }
}

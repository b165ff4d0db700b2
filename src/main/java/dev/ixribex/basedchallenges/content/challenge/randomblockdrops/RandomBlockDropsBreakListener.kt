/*
 * Swaps a block's drops for random materials when a non-spectator player breaks it: vanilla drops
 * are switched off, the drops for the main-hand tool are computed, and each stack's type comes
 * from the owning challenge.
 */
package dev.ixribex.basedchallenges.content.challenge.randomblockdrops

import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockBreakEvent

internal class RandomBlockDropsBreakListener(
    eventPriority: EventPriority,
    ignoreCancelled: Boolean,
    private val challenge: RandomBlockDropsChallenge
) :
    KListener<BlockBreakEvent>(eventPriority, ignoreCancelled) {

    override fun onEvent(event: Event) {
        event as BlockBreakEvent
        val player = event.player

        // Events whose drops were already disabled are left alone, so breaks that would yield
        // nothing still yield nothing.
        if (player.isSpectator || event.isDropItems == false) return
        event.isDropItems = false
        event.block.getDrops(event.player.inventory.itemInMainHand, event.player).map {
            it.withType(challenge.getRandomMaterial(it.type))
        }.forEach {
            event.block.world.dropItemNaturally(event.block.location, it)
        }
    }


}

/*
 * While syncHunger is on, sets every other online non-spectator's food level to the new level of
 * the non-spectating entity whose hunger changed.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.FoodLevelChangeEvent

class HungerListener(
    priority: EventPriority,
    ignoreCancelled: Boolean,
    private val challenge: SyncChallenge
) : KListener<FoodLevelChangeEvent>(priority, ignoreCancelled) {

    override fun onEvent(event: Event) {
        event as FoodLevelChangeEvent

        if (!challenge.syncHunger) return

        if (event.entity.isSpectator) return

        Bukkit.getOnlinePlayers().filterNot { it.isSpectator || it.uniqueId == event.entity.uniqueId }.forEach {
            // The absolute new level is copied, not the change. If one player drops from 18 to 17,
            // everyone else is set to 17 whatever they had.
            it.foodLevel = event.foodLevel
        }
    }
}

/*
 * While syncExperience is on, gives every other online non-spectator the source player's
 * experience total after the gain. The others do not receive the same increment, so differences
 * between players are wiped out.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerExpChangeEvent

class ExperienceListener(
    priority: EventPriority,
    ignoreCancelled: Boolean,
    private val challenge: SyncChallenge
) : KListener<PlayerExpChangeEvent>(priority, ignoreCancelled) {

    override fun onEvent(event: Event) {
        event as PlayerExpChangeEvent

        if (!challenge.syncExperience) return

        if (event.player.isSpectator) return

        Bukkit.getOnlinePlayers().filterNot { it.isSpectator || it.uniqueId == event.player.uniqueId }.forEach {
            // The event fires before the gain is applied, so adding amount gives the resulting
            // total. For example, 100 points plus 7 sets each other player to 107 points.
            it.setExperienceLevelAndProgress(event.player.calculateTotalExperiencePoints() + event.amount)
        }
    }
}

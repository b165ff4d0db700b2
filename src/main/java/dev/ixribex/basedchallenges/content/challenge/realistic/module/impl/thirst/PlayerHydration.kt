/*
 * Tracks one player's hydration on a 0 to 100 scale and mirrors it on an Adventure boss bar whose
 * progress is hydration divided by 100. Both changing methods clamp the value and then push the
 * new progress, while showing or hiding the bar needs the player to be online.
 */
package dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.thirst

import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import java.util.UUID

data class PlayerHydration(
    val uuid: UUID,
    private val barMessage: String,
    private val barColor: BossBar.Color,
) {
    private var hydration = 100f

    /**
     * One bar instance is reused, so hiding removes the same bar that was shown; it starts at
     * progress 1.0.
     */
    private val hydrationBar = BossBar.bossBar(
        barMessage.toComponentWithColors(),
        hydration.div(100),
        barColor,
        BossBar.Overlay.PROGRESS
    )

    fun increaseThirst() {
        // Each call takes 0.05, so a full bar empties after 2000 calls.
        hydration = (hydration - 0.05f).coerceAtLeast(0f)
        updateHydrationBar()
    }

    fun hasHydrated() {
            // Adds 5 capped at 100, e.g. 97 becomes 100.
            hydration = (hydration + 5).coerceAtMost(100f)
            updateHydrationBar()
    }


    fun displayHydration() {
        val player = Bukkit.getPlayer(uuid) ?: return
        player.showBossBar(hydrationBar)
    }

    fun hideHydration() {
        val player = Bukkit.getPlayer(uuid) ?: return
        player.hideBossBar(hydrationBar)
    }

    private fun updateHydrationBar() {
        hydrationBar.progress(hydration.div(100))
    }
}

package dev.ixribex.basedchallenges.content.challenge.limitedtime.displaycontainer

import dev.ixribex.basedutils.textparser.TextParser
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.entity.Player

class PlayerContainer(
    private val player: Player,
    timeDisplayName: String,
    private val bossBarMessage: String,
    bossBarColor: BossBar.Color
) {

    /**
     * The player's own displays are created alongside the boss bar.
     */
    private val container = Container(player, timeDisplayName)
    private val bossBar = BossBar.bossBar(
        TextParser.toComponentWithColors("Loading..."), 1f, bossBarColor, BossBar.Overlay.PROGRESS)

    /**
     * Updates the Time Container to display the new Time
     * @param timeRemainingSeconds The new Time to display
     */
    fun updateTime(timeRemainingSeconds: Int, defaultTime: Int) {
        container.updateTime(timeRemainingSeconds, defaultTime)
        bossBar.name(TextParser.toComponentWithColors(bossBarMessage.replace("{timeRemaining}", timeRemainingSeconds.toString(), false)))
        // Multiplying by 1f forces float division, so 45 of 60 gives 0.75. Results outside 0 to 1
        // are clamped.
        bossBar.progress((1f * timeRemainingSeconds / defaultTime).coerceIn(0f, 1f))

        // The check stops the same bar from being shown again on every update.
        if (bossBar !in player.activeBossBars())
            player.showBossBar(bossBar)
    }

    /**
     * Destroys this Container
     */
    fun destroy() {
        container.destroy()
        if (bossBar in player.activeBossBars())
            player.hideBossBar(bossBar)
    }

    /**
     * Hides this Container from the Player
     * @param player The Player to hide this Container from
     */
    fun hideFrom(player: Player) {
        container.hideFrom(player)
    }
}

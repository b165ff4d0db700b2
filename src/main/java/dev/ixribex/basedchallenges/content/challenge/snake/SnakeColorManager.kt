/*
 * Keeps per-player snake colors and boss bars in one shared singleton. Colors come round-robin
 * from a fixed palette, and each palette color is paired with the boss bar color of the same hue.
 * sendBossBar uses getColor to tint both the bar title and the bar itself, then caches the bar per
 * player so later calls only re-show it. reset hides cached bars from online players and clears
 * all state, so colors are handed out from the start again.
 */
package dev.ixribex.basedchallenges.content.challenge.snake

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.textparser.TextParser
import java.awt.Color
import java.util.UUID
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.entity.Player

object SnakeColorManager {

    private val playerColors = mutableMapOf<UUID, Color>()
    /**
     * Iteration order matters, because getColor picks keys by position and mapOf keeps insertion
     * order.
     */
    private val colors = mapOf(
        Color(166, 227, 161) to BossBar.Color.GREEN,
        Color(203, 166, 247) to BossBar.Color.PURPLE,
        Color(137, 180, 250) to BossBar.Color.BLUE,
        Color(243, 139, 168) to BossBar.Color.RED,
        Color(249, 226, 175) to BossBar.Color.YELLOW,
        Color(245, 194, 231) to BossBar.Color.PINK
    )
    private val playerBars = mutableMapOf<UUID, BossBar>()

    private var colorIndex = 0

    fun reset() {
        for (player in Bukkit.getOnlinePlayers()) {
            val bar = playerBars[player.uniqueId] ?: continue
            player.hideBossBar(bar)
        }
        playerBars.clear()
        playerColors.clear()
        colorIndex = 0
    }

    // Hands out the palette colors in order, wrapping around once all are used
    fun getColor(player: UUID): Color = playerColors.getOrPut(player) {
        // With six entries, the seventh player wraps to index 0 and shares the first player's
        // color.
        val color = colors.keys.elementAt(colorIndex)
        colorIndex = (colorIndex + 1) % colors.size
        color
    }

    fun sendBossBar(player: Player) {
        // A cached bar is reused, so its title and color stay as first built, even if the
        // translation changes later.
        if (playerBars.containsKey(player.uniqueId)) {
            val playerBar = playerBars[player.uniqueId]!!
            if (player.activeBossBars().contains(playerBar)) return
            player.showBossBar(playerBar)
            return
        }

        // Color.rgb carries alpha in the top byte, so the mask keeps only RGB: Color(166, 227,
        // 161) becomes "a6e3a1".
        val bossbarName =
            TextParser.toComponentWithColors("<color:#${"%06x".format(getColor(player.uniqueId).rgb and 0xFFFFFF)}>${
                ConfigAccessor.getTranslated(
                    "snake.name",
                    player.getBasedPlayer(),
                    ConfigAccessor.TranslatedConfigLocation.CHALLENGE
                )
            }</color>")
        // The !! holds because getColor only returns palette keys.
        val bossbarColor = colors[getColor(player.uniqueId)]!!

        val bar = BossBar.bossBar(
            bossbarName,
            1f,
            bossbarColor,
            BossBar.Overlay.PROGRESS
        )

        playerBars[player.uniqueId] = bar

        if (player.activeBossBars().contains(bar)) return

        player.showBossBar(bar)
    }

}

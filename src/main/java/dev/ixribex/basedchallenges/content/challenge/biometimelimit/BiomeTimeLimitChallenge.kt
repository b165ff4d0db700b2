/*
 * Gives each biome a shared countdown of timeLimit seconds, which ticks down while non-spectators
 * stand in it, and fails the player whose tick takes it to zero or below. A repeating sync task,
 * started once in startContent and stopped in cleanupContent, reads each player's biome,
 * decrements biomeMap, then refreshes that player's boss bar from bossBarMap. Cleanup hides and
 * forgets the bars and resets all biome timers.
 */
package dev.ixribex.basedchallenges.content.challenge.biometimelimit

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toTitleCase
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import java.util.UUID
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.block.Biome
import org.bukkit.entity.Player

class BiomeTimeLimitChallenge: Challenge() {

    private val timeLimit by PersistentData(600, true, NumberValidator(1))

    private val bossBarName by PersistentData("Time left in the <b>{biomeName}</b> Biome: <b>{timeLeft}", true)
    private val bossBarColor by PersistentData(BossBar.Color.WHITE, true)

    // Remaining seconds per biome, shared by all players
    private val biomeMap = mutableMapOf<Biome, Int>()
    private val bossBarMap = mutableMapOf<UUID, BossBar>()

    private var taskId: Int? = null

    override suspend fun startContent() {
        if (taskId != null) return

        // Runs on the main thread with no delay and then every 20 ticks, so each pass stands for
        // one second.
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, {
            Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach { player ->
                val biome = player.location.block.biome

                // A biome not yet visited starts at timeLimit, so with the default of 600 the
                // first second there stores 599. With two players in one biome, its timer falls by
                // two per pass.
                var timeRemaining = biomeMap[biome] ?: timeLimit
                timeRemaining--
                biomeMap[biome] = timeRemaining

                updateBossBar(player, timeRemaining)

                if (timeRemaining <= 0) {
                    fail(player)
                    // The game has ended, so the rest of this pass shows no new bars.
                    return@scheduleSyncRepeatingTask
                }
            }
        }, 0, 20)
    }

    /**
     * Offline players are skipped when hiding bars. Clearing biomeMap gives every biome the full
     * limit on the next start.
     */
    override fun cleanupContent() {
        taskId?.let { Bukkit.getScheduler().cancelTask(it) }
        taskId = null

        bossBarMap.forEach { (uuid, bossBar) ->
            val player = Bukkit.getPlayer(uuid) ?: return@forEach
            player.hideBossBar(bossBar)
        }
        bossBarMap.clear()
        biomeMap.clear()
    }

    private fun updateBossBar(player: Player, timeLeft: Int) {
        val bossBar = bossBarMap.getOrPut(player.uniqueId) {
            BossBar.bossBar(
                bossBarName.replace("{biomeName}", player.location.block.biome.key.value().toTitleCase()).replace("{timeLeft}", timeLeft.toString()).toComponentWithColors(),
                0f,
                bossBarColor,
                BossBar.Overlay.PROGRESS
            )
        }
        if (!player.activeBossBars().contains(bossBar)) player.showBossBar(bossBar)
        // The name is rebuilt every pass from the player's current biome, so each player's single
        // bar follows them from biome to biome.
        bossBar.name(bossBarName.replace("{biomeName}", player.location.block.biome.key.value().toTitleCase()).replace("{timeLeft}", timeLeft.toString()).toComponentWithColors())
        // Progress is the remaining share of the limit. For example, a limit of 600 with 300
        // seconds left gives 0.5, kept within the 0..1 that a bar takes.
        bossBar.progress((timeLeft.toFloat() / timeLimit.toFloat()).coerceIn(0f, 1f))
    }

}

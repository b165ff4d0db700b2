/*
 * Counts down a time budget for each chunk that a non-spectator player stands in, and fails the
 * challenge when a budget reaches zero. A sync task repeats every 20 ticks. For each player it
 * finds the chunk's entry in chunkMap by getUniqueIdentifier, seeding it with timeLimit on the
 * first visit. It then subtracts one and hands the remainder to updateBossBar, which keeps one bar
 * per player UUID in bossBarMap. Counters are per chunk, so two players in one chunk drain it
 * twice per run. cleanupContent cancels the task, hides bars from players still online and empties
 * both maps.
 */
package dev.ixribex.basedchallenges.content.challenge.chunktimelimit

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.ChunkExtensions.Companion.getUniqueIdentifier
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import java.util.UUID

class ChunkTimeLimitChallenge : Challenge() {

    /**
     * The starting budget for each chunk, in task runs of 20 ticks each.
     */
    private val timeLimit by PersistentData(
        120,
        true,
        NumberValidator(1)
    )

    /**
     * {timeLeft} is replaced with the current count before colour parsing.
     */
    private val bossBarName by PersistentData(
        "Time left in this Chunk: <b>{timeLeft}",
        true
    )

    private val bossBarColor by PersistentData(BossBar.Color.WHITE, true)

    /**
     * Entries stay until cleanup, so a player who leaves a chunk and returns resumes its old
     * count.
     */
    private val chunkMap: MutableMap<String, Int> = mutableMapOf()
    /**
     * Holds one bar per player, reused on every run.
     */
    private val bossBarMap: MutableMap<UUID, BossBar> = mutableMapOf()

    private var taskId: Int? = null

    override suspend fun startContent() {
        if (taskId != null) return

        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(
            plugin,
            {
                Bukkit.getOnlinePlayers()
                    .filterNot { it.isSpectator }
                    .forEach { player ->
                        val chunk = player.chunk
                        // A chunk seen for the first time gets the full timeLimit stored before
                        // the decrement below.
                        val uniqueChunk =
                            chunkMap.keys.firstOrNull { it == chunk.getUniqueIdentifier() } ?: chunk.getUniqueIdentifier()
                                .also { chunkMap[it] = timeLimit }
                        // For example, with timeLimit 120, a first visit stores 120, and then 119
                        // is written back and shown.
                        val timeLeft = chunkMap.getOrDefault(uniqueChunk, timeLimit) - 1
                        chunkMap[uniqueChunk] = timeLeft

                        updateBossBar(player, timeLeft)

                        // Failing ends the game, so the rest of this pass shows no new bars.
                        if (timeLeft <= 0) return@scheduleSyncRepeatingTask fail(player)
                    }
            },
            0L,
            20L
        )
    }

    override fun cleanupContent() {
        taskId?.let { Bukkit.getScheduler().cancelTask(it) }
        taskId = null

        // Players who went offline are skipped here, and their bars are only dropped from the map.
        bossBarMap.forEach { (uuid, bossBar) ->
            with(Bukkit.getPlayer(uuid) ?: return@forEach) {
                hideBossBar(bossBar)
            }
        }

        bossBarMap.clear()
        chunkMap.clear()
    }

    private fun updateBossBar(player: Player, timeLeft: Int) {
        // The initial name and zero progress are overwritten further down in the same call.
        val bossBar = bossBarMap.getOrPut(player.uniqueId) {
            BossBar.bossBar(
                bossBarName.replace("{timeLeft}", timeLeft.toString()).toComponentWithColors(),
                0f,
                bossBarColor,
                BossBar.Overlay.PROGRESS
            )
        }

        with(player) {
            // Checking activeBossBars keeps the bar from being shown twice and shows it again if
            // it was hidden.
            if (activeBossBars().contains(bossBar).not()) {
                showBossBar(bossBar)
            }

            bossBar.name(bossBarName.replace("{timeLeft}", timeLeft.toString()).toComponentWithColors())
            // The bar fills in proportion to the time left, for example 90 / 120 = 0.75, kept
            // within the 0..1 that a bar takes.
            bossBar.progress((timeLeft.toFloat() / timeLimit.toFloat()).coerceIn(0f, 1f))
        }
    }

}

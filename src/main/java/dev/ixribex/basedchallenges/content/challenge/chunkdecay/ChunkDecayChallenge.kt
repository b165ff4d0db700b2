/*
 * Every delay seconds, an asynchronous timer picks a random share of the blocks in the chunk of
 * each player who isn't a spectator and sets them to air. Both settings are persistent values.
 * startContent starts the timer and cleanupContent cancels it, so cleanup relies on start having
 * run first.
 */
package dev.ixribex.basedchallenges.content.challenge.chunkdecay

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.ChunkExtensions.Companion.blocks
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.scheduler.BukkitTask

/**
 * Chunk Decay: Chunks of players will randomly break
 */
class ChunkDecayChallenge : Challenge() {
    private val delay: Int by PersistentData(10, true, NumberValidator(1))
    /**
     * Percentage of each chunk's blocks removed per run; its validator gets the bounds 1 and 100.
     */
    private val amount: Int by PersistentData(3, true, NumberValidator(1, 100))

    private lateinit var bukkitTask: BukkitTask

    override suspend fun startContent() {
        // Seconds times 20 gives ticks, so the default 10 means a 200-tick first delay and period.
        bukkitTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, Runnable {
                decayPlayerChunks()
            }, delay * 20L, delay * 20L)
    }

    override fun cleanupContent() {
        bukkitTask.cancel()
    }

    private fun decayPlayerChunks() {
        coroutineScope.launch {
            // A hash set, so a block picked twice when players share a chunk is cleared once.
            val blocksToClear = hashSetOf<Block>()
            val playerChunks = Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.map { it.location.chunk }

            playerChunks.forEach { chunk ->
                val availableBlocks = chunk.blocks
                // Integer division: at 3 percent, 33 blocks give 99 / 100 = 0 and the chunk is
                // skipped, while 34 blocks give 1.
                val countToRemove = (amount * availableBlocks.size / 100).coerceAtMost(availableBlocks.size)
                if (countToRemove > 0) {
                    blocksToClear.addAll(availableBlocks.shuffled().take(countToRemove))
                }
            }

            // All picked blocks are cleared in a single scheduler task once selection ends.
            Bukkit.getScheduler().runTask(plugin, Runnable {
                blocksToClear.forEach {block ->
                    block.type = Material.AIR
                }
            })
        }
    }
}

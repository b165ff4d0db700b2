/*
 * Every delay seconds, this challenge removes the top non-empty block in each column of every
 * chunk that a non-spectator player stands in, so those chunks sink one layer per run. The timer
 * thread launches a coroutine that collects the blocks. A single main-thread task then sets them
 * to air.
 */
package dev.ixribex.basedchallenges.content.challenge.chunkdrop

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.HeightMap
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.scheduler.BukkitTask

class ChunkDropChallenge : Challenge() {

    // PersistentData
    private val delay by PersistentData<Int>(10, true, NumberValidator(minValue = 1))

    // Tasks
    private lateinit var bukkitTask: BukkitTask

    override suspend fun startContent() {
        // The initial delay equals the period, so the first drop comes one full delay after start
        // rather than immediately.
        bukkitTask = Bukkit.getScheduler()
            .runTaskTimerAsynchronously(plugin, Runnable {
                dropPlayerChunks()
            }, delay * 20L, delay * 20L)
    }

    override fun cleanupContent() {
        bukkitTask.cancel()
    }

    private fun dropPlayerChunks() {
        coroutineScope.launch {
            // A set is used so that players sharing a chunk do not queue the same block twice.
            val blocksToClear = mutableSetOf<Block>()

            Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach { player ->
                val chunk = player.location.chunk
                val world = player.world

                // Chunk coordinates times 16 give the chunk's minimum block coordinate. For
                // example, chunk x = -2 gives -32, and the loop then covers -32 to -17.
                val chunkX = chunk.x * 16
                val chunkZ = chunk.z * 16

                for (x in 0..15) {
                    for (z in 0..15) {
                        val chunkBlock = world.getHighestBlockAt(chunkX + x, chunkZ + z, HeightMap.WORLD_SURFACE)

                        // Air columns are skipped, so nothing is queued for them.
                        if (!chunkBlock.isEmpty) {
                            blocksToClear.add(chunkBlock)
                        }
                    }
                }
            }

            // Block changes must happen on the main thread
            Bukkit.getScheduler().runTask(plugin, Runnable {
                blocksToClear.forEach { block ->
                    block.type = Material.AIR
                }
            })
        }
    }
}

/*
 * Once per second, every non-spectator player gets a brief potion effect tied to the chunk they
 * occupy. The first time any player enters a chunk, a random effect type and level are drawn and
 * stored under that chunk's identifier string. Every later visit reuses that pair until
 * cleanupContent stops the repeating task, resets taskId and forgets all assignments.
 */
package dev.ixribex.basedchallenges.content.challenge.chunkrandomeffect

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.IntRangeValidator
import dev.ixribex.basedchallenges.util.extensions.ChunkExtensions.Companion.getUniqueIdentifier
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.extensions.PotionEffectTypeExtensions.Companion.getRandom
import org.bukkit.Bukkit
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType

class ChunkRandomEffectChallenge : Challenge() {

    // PersistentData
    private val effectLevel by PersistentData(1 .. 10, true, IntRangeValidator(minValue = 1, maxValue = 250))

    // Misc
    private val chunkMap = mutableMapOf<String, Pair<PotionEffectType, Int>>()
    private var taskId: Int? = null

    override suspend fun startContent() {
        // If a task is already scheduled, start returns early, so repeated starts never run two
        // timers.
        if (taskId != null) return

        taskId = Bukkit.getScheduler()
            .scheduleSyncRepeatingTask(plugin, {

                Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach { player ->

                    val chunk = player.chunk
                    val chunkEffectPair = chunkMap.getOrPut(chunk.getUniqueIdentifier()) {
                        Pair(PotionEffectType.LUCK.getRandom(), effectLevel.random())
                    }

                    // The 25-tick effect is refreshed every 20 ticks, so it stays active while the
                    // player remains in the chunk.
                    player.addPotionEffect(PotionEffect(chunkEffectPair.first, 25, chunkEffectPair.second, true, false))
                }

            }, 0L, 20L)
    }

    override fun cleanupContent() {
        if (taskId != null) Bukkit.getScheduler().cancelTask(taskId!!)
        // Clearing the id allows startContent to schedule again after cleanup.
        taskId = null

        chunkMap.clear()
    }
}

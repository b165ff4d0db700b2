/*
 * Once per second, every non-spectator player gets a brief potion effect chosen by the biome of
 * the block they stand in. The first time any player is seen in a biome, a random effect type and
 * level are drawn and kept in biomeMap. After that, everyone in that biome gets the same pair
 * until cleanupContent cancels the task and clears the map.
 */
package dev.ixribex.basedchallenges.content.challenge.chunkrandomeffect

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.IntRangeValidator
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.extensions.PotionEffectTypeExtensions.Companion.getRandom
import org.bukkit.Bukkit
import org.bukkit.block.Biome
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType

class BiomeRandomEffectChallenge : Challenge() {

    // PersistentData
    private val effectLevel by PersistentData(1 .. 10, true, IntRangeValidator(minValue = 1, maxValue = 250))

    // Misc
    private val biomeMap = mutableMapOf<Biome, Pair<PotionEffectType, Int>>()
    private var taskId: Int? = null

    override suspend fun startContent() {
        // This guard keeps a second start from scheduling a duplicate repeating task.
        if (taskId != null) return

        taskId = Bukkit.getScheduler()
            .scheduleSyncRepeatingTask(plugin, {

                Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach { player ->

                    val biome = player.location.block.biome
                    val biomeEffectPair = biomeMap.getOrPut(biome) {
                        Pair(PotionEffectType.LUCK.getRandom(), effectLevel.random())
                    }
                    // A duration of 25 ticks outlasts the 20-tick period, so the effect is renewed
                    // before it runs out. The final arguments mark it ambient and hide particles.
                    player.addPotionEffect(PotionEffect(biomeEffectPair.first, 25, biomeEffectPair.second, true, false))
                }

            }, 0L, 20L)
    }

    override fun cleanupContent() {
        if (taskId != null) Bukkit.getScheduler().cancelTask(taskId!!)
        // Resetting the id lets a later startContent schedule the task again.
        taskId = null

        biomeMap.clear()
    }
}

/*
 * Gives each non-spectator player a potion effect while they stand inside a generated structure. A
 * sync task repeats every 20 ticks (one second). It gathers the structures in each player's chunk
 * and passes them to updateStructureEffect, which checks bounding-box overlap and resolves each
 * structure's registry key. It then applies the effect cached for that key in structureMap.
 * startContent uses taskId to avoid scheduling twice, and cleanupContent cancels the task and
 * empties the map.
 */
package dev.ixribex.basedchallenges.content.challenge.chunkrandomeffect

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.IntRangeValidator
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.extensions.PotionEffectTypeExtensions.Companion.getRandom
import io.papermc.paper.registry.RegistryAccess
import io.papermc.paper.registry.RegistryKey
import org.bukkit.Bukkit
import org.bukkit.NamespacedKey
import org.bukkit.entity.Player
import org.bukkit.generator.structure.GeneratedStructure
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType

class StructureRandomEffectChallenge : Challenge() {

    /**
     * The range each structure type draws its level from, checked against the bounds 1 and 250 by
     * its validator.
     */
    private val effectLevel by PersistentData(
        IntRange(1, 10),
        true,
        IntRangeValidator(1, 250)
    )

    /**
     * Survives across task runs and players until cleanupContent clears it.
     */
    private val structureMap: MutableMap<NamespacedKey, Pair<PotionEffectType, Int>> = mutableMapOf()

    /**
     * Set only while the repeating task runs, so startContent returns early instead of scheduling
     * a second task.
     */
    private var taskId: Int? = null

    override suspend fun startContent() {
        if (taskId != null) return

        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(
            plugin,
            {
                Bukkit.getOnlinePlayers()
                    .filterNot { it.isSpectator }
                    .forEach {
                        // Structures found for the player's chunk are only candidates; the overlap
                        // test in updateStructureEffect decides.
                        updateStructureEffect(it, it.world.getStructures(it.location.chunk.x, it.location.chunk.z).toList())
                    }
            },
            0L,
            20L
        )
    }

    override fun cleanupContent() {
        taskId?.let { Bukkit.getScheduler().cancelTask(it) }
        // Resetting to null lets a later startContent schedule again.
        taskId = null

        // After clearing, the next run draws fresh effects for every structure type.
        structureMap.clear()
    }

    private fun updateStructureEffect(player: Player, structureList: List<GeneratedStructure>) {
        structureList.forEach { structure ->
            if (structure.boundingBox.overlaps(player.boundingBox)) {
                // A structure with no registry key is skipped without stopping the loop.
                val key =
                    RegistryAccess.registryAccess().getRegistry(RegistryKey.STRUCTURE).getKey(structure.structure)
                        ?: return@forEach

                // Each structure type keeps the effect and level it was first given
                val effect = structureMap.getOrPut(key) {
                    // With the default range 1..10, the level is one of ten whole numbers and is
                    // passed on as the amplifier.
                    PotionEffectType.LUCK.getRandom() to effectLevel.random()
                }

                // A 25-tick duration outlasts the 20-tick interval, so the effect stays unbroken
                // while the player remains and ends shortly after they leave.
                player.addPotionEffect(
                    PotionEffect(
                        effect.first,
                        25,
                        effect.second,
                        true,
                        false
                    )
                )
            }
        }
    }

}

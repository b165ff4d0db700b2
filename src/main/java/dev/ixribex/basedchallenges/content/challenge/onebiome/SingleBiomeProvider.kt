/*
 * Gives a world generator one fixed biome, which it returns for every coordinate and as the
 * world's only biome.
 */
package dev.ixribex.basedchallenges.content.challenge.onebiome

import org.bukkit.block.Biome
import org.bukkit.generator.BiomeProvider
import org.bukkit.generator.WorldInfo

class SingleBiomeProvider(private val biome: Biome) : BiomeProvider() {

    override fun getBiome(worldInfo: WorldInfo, x: Int, y: Int, z: Int): Biome = biome

    override fun getBiomes(worldInfo: WorldInfo): List<Biome> = listOf(biome)
}

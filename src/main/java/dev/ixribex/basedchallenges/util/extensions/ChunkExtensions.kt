/*
 * Extension helpers for Chunk: one property collects the chunk's non-empty blocks column by
 * column, and one function builds a string id by joining the chunk key with the world's key.
 */
package dev.ixribex.basedchallenges.util.extensions

import org.bukkit.Chunk
import org.bukkit.block.Block

class ChunkExtensions {
    companion object {
        // Collects all non-empty blocks from the world's minimum height up to the highest block of each column
        val Chunk.blocks: Set<Block> get() {
            val blocks = mutableSetOf<Block>()
            // Chunk coordinates times 16 give world block coordinates (chunk x = 2 starts at block
            // 32), because getHighestBlockYAt needs world coordinates while getBlock takes offsets
            // 0 to 15.
            val chunkX = x * 16
            val chunkZ = z * 16

            world.run {
                for (x in 0..15) {
                    for (z in 0..15) {
                        val maxY = getHighestBlockYAt(chunkX + x, chunkZ + z)
                        for (y in minHeight..maxY) {
                            // Inside world.run, plain this is the World, so this@blocks is needed
                            // to reach the chunk.
                            this@blocks.getBlock(x, y, z).takeUnless { it.isEmpty }?.let(blocks::add)
                        }
                    }
                }
            }

            return blocks
        }

        fun Chunk.getUniqueIdentifier(): String {
            return this.chunkKey.toString() + this.world.key.value()
        }
    }
}

/*
 * Makes breaking a block clear every block of the same material in that chunk. The break handler
 * marks the chunk and material as in progress, then a coroutine collects the matching blocks and
 * totals their drops for the player's main-hand tool. Two child coroutines follow: one sets the
 * blocks to air in timed batches on the server thread and then releases the mark, and the other
 * drops the totals as stacks at the broken block's spot.
 */
package dev.ixribex.basedchallenges.content.challenge.chunkbreak

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.util.extensions.ChunkExtensions.Companion.blocks
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.block.Block
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.inventory.ItemStack

class ChunkBreakChallenge : Challenge() {

    /**
     * Materials being cleared, keyed by chunk key; a material is added when clearing starts and
     * removed after the last air batch, so one chunk can clear several materials at once.
     */
    private val currentlyModifying: MutableMap<Long, MutableSet<Material>> = mutableMapOf()

    private val blockBreakEvent = object : KListener<BlockBreakEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: BlockBreakEvent) {
            if (event.player.isSpectator) return

            val block = event.block
            val blockType = block.type
            val chunk = block.chunk
            val chunkKey = chunk.chunkKey
            val world = block.world
            val tool = event.player.inventory.itemInMainHand

            // A chunk/material pair that is still being cleared cannot be broken again
            if (currentlyModifying[chunkKey]?.contains(blockType) == true) {
                // Cancelling keeps the block in place while its material is still being cleared.
                event.isCancelled = true
                return
            }

            // The pair is marked before launching, so a repeat break is rejected even before the
            // coroutine starts.
            currentlyModifying.computeIfAbsent(chunkKey) { mutableSetOf() }.add(blockType)
            coroutineScope.launch {
                val blockDrops = mutableMapOf<Material, Int>()
                val sameTypeBlocks = mutableListOf<Block>()

                // Drops are summed per dropped material, so 40 matching blocks that each drop one
                // item give one entry with count 40.
                chunk.blocks.filter { it.type == blockType }.forEach { chunkBlock ->
                    chunkBlock.getDrops(tool).forEach { drop ->
                        blockDrops[drop.type] = blockDrops.getOrDefault(drop.type, 0) + drop.amount
                    }

                    sameTypeBlocks.add(chunkBlock)
                }

                launch {
                    // Blocks are set to air 256 per server task, with 100 ms pauses between
                    // batches, so 600 blocks take three batches of 256, 256 and 88.
                    sameTypeBlocks.chunked(256).forEach { blocks ->
                        Bukkit.getScheduler().runTask(plugin, Runnable {
                            blocks.forEach { it.type = Material.AIR }
                        })
                        delay(100)
                    }

                    // The pair is released on the server thread, which alone touches the map,
                    // once the last batch has run there.
                    Bukkit.getScheduler().runTask(plugin, Runnable {
                        currentlyModifying[chunkKey]?.remove(blockType)
                    })
                }

                launch {
                    blockDrops.forEach { (item, count) ->
                        val maxStack = item.maxStackSize
                        // For 150 items of a material that stacks to 64, this gives two full
                        // stacks of 64 and an extra stack of 22.
                        val stacks = count / maxStack
                        val extra = count % maxStack

                        repeat(stacks) {
                            Bukkit.getScheduler().runTask(plugin, Runnable {
                                world.dropItem(block.location, ItemStack(item, maxStack))
                            })

                            // Full stacks are spawned 15 ms apart, and the remainder stack follows
                            // without a delay.
                            delay(15)
                        }

                        if (extra > 0) {
                            Bukkit.getScheduler().runTask(plugin, Runnable {
                                world.dropItem(block.location, ItemStack(item, extra))
                            })
                        }
                    }
                }

                joinAll()
            }
        }
    }

    override suspend fun startContent() {
        // The handler is registered under the plugin that provides BasedUtils, with its own
        // priority and ignore-cancelled setting.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            BlockBreakEvent::class.java,
            blockBreakEvent,
            blockBreakEvent.priority,
            ChunkBreakListenExecutor(blockBreakEvent),
            plugin,
            blockBreakEvent.ignoreCancelled
        )
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll(blockBreakEvent)
    }
}

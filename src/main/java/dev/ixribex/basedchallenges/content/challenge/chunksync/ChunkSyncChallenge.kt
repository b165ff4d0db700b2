/*
 * Mirrors each block that a non-spectator player places or breaks into the same position, relative
 * to the chunk, in every other loaded chunk of that world. The place and break listeners both call
 * setChunksAsync, which records the change in modifiedBlocks and then schedules main-thread block
 * writes spaced out over chunkUpdateTime. The chunk load listener reads the same map to replay
 * every recorded change onto chunks that players receive later. startContent registers all three
 * listeners, and cleanupContent clears the map and unregisters them.
 */
package dev.ixribex.basedchallenges.content.challenge.chunksync

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import io.papermc.paper.event.packet.PlayerChunkLoadEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.Chunk
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.block.Block
import org.bukkit.block.data.BlockData
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.plugin.java.JavaPlugin

class ChunkSyncChallenge : Challenge() {

    /**
     * Persisted total time in milliseconds that one change may take to spread across all loaded
     * chunks, with a default of 500.
     */
    private val chunkUpdateTime : Int by PersistentData(500, true, NumberValidator(1))

    private val blockPlaceEvent = object: KListener<BlockPlaceEvent>(priority = EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: Event) {
            val blockPlaceEvent = event as BlockPlaceEvent

            val player = blockPlaceEvent.player

            if (player.isSpectator){
                return
            }

            val block = blockPlaceEvent.block
            // By the time the place event fires the block already holds its new state, so its data
            // is what gets copied.
            val blockData = blockPlaceEvent.block.blockData

            setChunksAsync(block, blockData)

        }
    }

    private val blockBreakEvent = object: KListener<BlockBreakEvent>(priority = EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: Event) {
            val blockBreakEvent = event as BlockBreakEvent

            val player = blockBreakEvent.player

            if (player.isSpectator){
                return
            }

            val block = blockBreakEvent.block
            // During the break event the block still exists, so air is copied explicitly instead
            // of reading the block.
            val blockData = Material.AIR.createBlockData()

            setChunksAsync(block, blockData)
        }
    }


    private val playerChunkLoadEvent = object: KListener<PlayerChunkLoadEvent>(priority = EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: Event) {
            val packetEvent = event as PlayerChunkLoadEvent

            // Replay all recorded changes of this world onto the newly loaded chunk
            this@ChunkSyncChallenge.coroutineScope.launch {
                val chunk = packetEvent.chunk
                // Entries are matched only by environment, so every world with the same
                // environment receives the same changes.
                val worldChunks = modifiedBlocks.filter { it.key.environment == chunk.world.environment }
                for ((cords, blockData) in worldChunks){
                    val chunkBlock = chunk.getBlock(cords.x, cords.y, cords.z)
                    if (chunkBlock.blockData != blockData){
                        // Block writes are handed back to the server thread, and unchanged blocks
                        // are skipped so no task is scheduled for them.
                        Bukkit.getScheduler().runTask(this@ChunkSyncChallenge.plugin, Runnable{
                            chunkBlock.setBlockData(blockData, true)
                        })
                    }
                }
            }

        }
    }

    /**
     * Last recorded state per environment and relative position; a repeat change at the same spot
     * overwrites the earlier entry.
     */
    private val modifiedBlocks = mutableMapOf<RelativeChunkCoordinates, BlockData>()



    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

        plugin.server.pluginManager.registerEvent(BlockPlaceEvent::class.java, blockPlaceEvent, blockPlaceEvent.priority, BlockPlaceEventExecutor(blockPlaceEvent), plugin, blockPlaceEvent.ignoreCancelled)
        plugin.server.pluginManager.registerEvent(BlockBreakEvent::class.java, blockBreakEvent, blockBreakEvent.priority, BlockBreakEventExecutor(blockBreakEvent), plugin, blockBreakEvent.ignoreCancelled)
        plugin.server.pluginManager.registerEvent(PlayerChunkLoadEvent::class.java, playerChunkLoadEvent, playerChunkLoadEvent.priority, PlayerChunkLoadEventExecutor(playerChunkLoadEvent), plugin, playerChunkLoadEvent.ignoreCancelled)
    }

    override fun cleanupContent() {
        modifiedBlocks.clear()

        HandlerList.unregisterAll(blockPlaceEvent)
        HandlerList.unregisterAll(blockBreakEvent)
        HandlerList.unregisterAll(playerChunkLoadEvent)

    }

    private fun setChunksAsync(originBlock: Block, newBlockData: BlockData){
        val chunk = originBlock.chunk
        // The relative position is computed on the calling event thread before the coroutine
        // starts.
        val relativeCords = calculateChunkCoordinates(originBlock, chunk)

        coroutineScope.launch {
            val loadedChunks = originBlock.world.loadedChunks
            val chunkAmount = loadedChunks.size
            // Spread the updates of all loaded chunks over the configured update time
            val delayPerChunk = chunkUpdateTime / chunkAmount

            val chunkKey = originBlock.chunk.chunkKey

            // The change is recorded before it spreads so that chunks loaded later can replay it.
            modifiedBlocks[relativeCords] = newBlockData

            // The origin chunk is skipped because it already contains the change.
            for (c in loadedChunks.filter { it.chunkKey != chunkKey }){
                val chunkBlock = c.getBlock(relativeCords.x, relativeCords.y, relativeCords.z)
                if (chunkBlock.blockData == newBlockData) continue

                Bukkit.getScheduler().runTask(plugin, Runnable{
                    chunkBlock.setBlockData(newBlockData, true)
                })
                // The pause only follows an actual write, because chunks that already match
                // continue before reaching it.
                delay(delayPerChunk.toLong())
            }
        }

    }

    /**
     * For example, block x = -5 lies in chunk x = -1, so chunkX = -16 and relativeX = -5 - (-16) =
     * 11; y stays absolute.
     */
    private fun calculateChunkCoordinates(block: Block, chunk: Chunk): RelativeChunkCoordinates {
        val chunkX = chunk.x * 16
        val chunkZ = chunk.z * 16

        val relativeX = block.x - chunkX
        val relativeZ = block.z - chunkZ
        val environment = block.world.environment

        return RelativeChunkCoordinates(environment, relativeX, block.y, relativeZ)
    }

    /**
     * Data class equality lets equal positions collapse onto a single map key.
     */
    private data class RelativeChunkCoordinates(val environment: World.Environment, val x: Int, val y: Int, val z: Int)
}

package dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.block

import dev.ixribex.basedchallenges.content.challenge.realistic.module.RealisticModule
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import kotlinx.coroutines.CoroutineScope
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.entity.FallingBlock
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.plugin.java.JavaPlugin

/**
 * Makes it so floating blocks fall
 */
class BlockModule(
    override val plugin: JavaPlugin,
    override val coroutineScope: CoroutineScope
) : RealisticModule {

    /**
     * Cancelled placements are skipped, and spectators never trigger a collapse.
     */
    private val onBlockPlace = object : KListener<BlockPlaceEvent>(EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: BlockPlaceEvent) {
            val player = event.player
            if (player.isSpectator) return
            // Waits one tick so the column scan sees the world after the event has been applied.
            Bukkit.getScheduler().runTaskLater(plugin, Runnable {
                val block = event.block
                val location = block.location
                dropAllFloating(location)
            }, 1L)
        }
    }

    private val onBlockBreak = object : KListener<BlockBreakEvent>(EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: BlockBreakEvent) {
            val player = event.player
            if (player.isSpectator) return
            Bukkit.getScheduler().runTaskLater(plugin, Runnable {
                val block = event.block
                // The broken block is air by then, so the scan starts at the block above it.
                val location = block.location.add(0.0, 1.0, 0.0)
                dropAllFloating(location)
            }, 1L)
        }
    }

    /**
     * Liquids, portals and structural blocks never fall, and they also end the column scans.
     */
    private val ignoredTypes = setOf(
        Material.WATER,
        Material.LAVA,
        Material.BUBBLE_COLUMN,
        Material.BEDROCK,
        Material.END_STONE,
        Material.END_PORTAL,
        Material.END_PORTAL_FRAME,
        Material.NETHER_PORTAL,
        Material.OBSIDIAN,
        Material.END_CRYSTAL,
        Material.BARRIER,
        Material.PISTON_HEAD
    )
    private val relativeFaces = setOf(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST)

    override fun onEnable() {
        // Both listeners are registered under the plugin that provides BasedUtils. onDisable
        // removes them again by instance.
        val providingPlugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        val pluginManager = providingPlugin.server.pluginManager
        pluginManager.registerEvent(
            BlockPlaceEvent::class.java,
            onBlockPlace,
            onBlockPlace.priority,
            BlockPlaceExecutor(onBlockPlace),
            providingPlugin,
            onBlockPlace.ignoreCancelled
        )


        pluginManager.registerEvent(
            BlockBreakEvent::class.java,
            onBlockBreak,
            onBlockBreak.priority,
            BlockBreakExecutor(onBlockBreak),
            providingPlugin,
            onBlockBreak.ignoreCancelled
        )
    }

    override fun onDisable() {
        HandlerList.unregisterAll(onBlockPlace)
        HandlerList.unregisterAll(onBlockBreak)
    }


    private fun dropAllFloating(location: Location) {
        val minDroppableY = getLowestDroppableY(location)
        val world = location.world
        val maxDroppableY = getHighestDroppableY(location)
        val x = location.blockX
        val y = location.blockY
        val z = location.blockZ

        // When neither scan moved away from the start height, nothing in the column falls.
        if (minDroppableY == y && maxDroppableY == y) return

        // Every non-ignored block other than air from the lowest to the highest found y falls, e.g.
        // a stone placed at 66 over air at 64 and 65 gives one falling block.
        for (i in minDroppableY..maxDroppableY) {
            val block = world.getBlockAt(x, i, z)
            dropBlockUnlessIgnored(block)
        }
    }

    private fun getLowestDroppableY(location: Location): Int {
        val x = location.blockX
        val z = location.blockZ
        val world = location.world
        var currentY = location.blockY

        // Keeps the lowest non-solid y of the gap at or below the start and stops at the first
        // solid block below the start (the ground) or at a non-solid ignored block such as water.
        for (y in location.blockY downTo world.minHeight) {
            val block = world.getBlockAt(x, y, z)

            if (!block.isSolid) {
                if (block.type in ignoredTypes) break
                currentY = y
            } else if (y < location.blockY) break
        }

        // Open space all the way to the world floor falls back to the start height.
        if (currentY == world.minHeight) return location.blockY
        return currentY
    }

    private fun getHighestDroppableY(location: Location): Int {
        var currentY = location.blockY
        val world = location.world

        // Keeps the highest solid y of the unbroken stack from the start up and stops at the first
        // non-solid block (a gap) or at a solid ignored block such as obsidian.
        for (y in location.blockY until world.maxHeight) {
            val block = world.getBlockAt(location.blockX, y, location.blockZ)

            if (block.type.isSolid) {
                if (block.type in ignoredTypes) break
                currentY = y
            } else break
        }

        if (currentY == world.maxHeight) return location.blockY

        return currentY
    }

    private fun dropBlockUnlessIgnored(block: Block) {
        // Air in the gap has nothing to drop.
        if (block.type in ignoredTypes || block.type.isAir) return

        // Spawned at the block's centre, slightly raised. The source is set to air afterwards so
        // the block is not duplicated.
        val fallingBlock = block.world.spawn(block.location.add(0.5, 0.1, 0.5), FallingBlock::class.java)
        fallingBlock.blockData = block.blockData
        block.type = Material.AIR
    }
}

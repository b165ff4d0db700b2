package dev.ixribex.basedchallenges.content.enhancements.veinminer

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.ListDuplicationValidator
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.block.BlockFace
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.inventory.ItemStack

class VeinMinerEnhancement : Enhancement() {

    /**
     * Each recursive call adds one to the depth checked against this, so it also bounds the call
     * stack at 200 frames.
     */
    private val maxBlocks by PersistentData(10, true, NumberValidator(1, 200))

    private val allowedBlocks by PersistentData(
        listOf(
            Material.COAL_ORE,
            Material.IRON_ORE,
            Material.GOLD_ORE,
            Material.DIAMOND_ORE,
            Material.EMERALD_ORE,
            Material.REDSTONE_ORE,
            Material.LAPIS_ORE,
            Material.NETHER_QUARTZ_ORE,
            Material.ANCIENT_DEBRIS,
            Material.DEEPSLATE_COAL_ORE,
            Material.DEEPSLATE_IRON_ORE,
            Material.DEEPSLATE_GOLD_ORE,
            Material.DEEPSLATE_DIAMOND_ORE,
            Material.DEEPSLATE_EMERALD_ORE,
            Material.DEEPSLATE_REDSTONE_ORE,
            Material.DEEPSLATE_LAPIS_ORE,
        ),
        true,
        ListDuplicationValidator(false),
    )

    /**
     * Cancelled breaks are ignored, so a break refused by another listener never starts a vein.
     */
    private val onBlockMine = listen<BlockBreakEvent>(ignoreCancelled = true, shouldRegister = false) {
        val player = it.player

        // Early check for spectator statement
        if (player.isSpectator) {
            return@listen
        }

        // The event fires before the block is removed, so its type is still readable here and
        // serves as the vein's target.
        val block = it.block

        // Early check to make sure the block is an allowed type
        if (block.type !in allowedBlocks) {
            return@listen
        }

        // Start recursion for mining veins
        mineVein(
            player.inventory.itemInMainHand,
            block.type,
            block.location,
        )
    }

    override suspend fun startContent() {
        onBlockMine.register()
    }

    override fun cleanupContent() {
        onBlockMine.unregister()
    }

    /**
     * minedBlocks counts depth along the current chain of calls, and each branch gets its own
     * copy. Broken blocks no longer match targetType, so they are never broken twice; the
     * broken block itself is still there until the server breaks it, so it is skipped.
     */
    private fun mineVein(
        item: ItemStack,
        targetType: Material,
        minedLocation: Location,
        minedBlocks: Int = 0,
        originLocation: Location = minedLocation,
    ) {
        // If max blocks met; end recursion
        if (minedBlocks >= maxBlocks) return

        // Only the six face neighbours are checked, so ores that touch only diagonally are not
        // followed.
        val minedBlock = minedLocation.block

        // Get the blocks surrounding the current mined block
        val blocksToCheck = listOf(
            minedBlock.getRelative(BlockFace.UP),
            minedBlock.getRelative(BlockFace.DOWN),
            minedBlock.getRelative(BlockFace.NORTH),
            minedBlock.getRelative(BlockFace.SOUTH),
            minedBlock.getRelative(BlockFace.EAST),
            minedBlock.getRelative(BlockFace.WEST),
        )

        // See what blocks are the same type we're looking for.
        blocksToCheck.forEach { blockToCheck ->
            // Check if max blocks met again
            if (minedBlocks >= maxBlocks) return

            // Look for blocks that match the 'targetType' variable
            if (blockToCheck.type == targetType && blockToCheck.location != originLocation) {
                // Break the block naturally with the tool, with effects and experience (true, true)
                blockToCheck.breakNaturally(item, true, true)

                // Continue mining the vein; increase the current blocks count by 1.
                mineVein(item, targetType, blockToCheck.location, minedBlocks + 1, originLocation)
            }
        }
    }
}

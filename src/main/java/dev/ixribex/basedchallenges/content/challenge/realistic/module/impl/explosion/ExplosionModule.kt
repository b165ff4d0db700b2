/*
 * Turns explosions into flying debris: each block an explosion would destroy becomes a falling
 * block thrown upward in a random direction, and the explosion itself then breaks nothing. The
 * listener is built unregistered, so it acts only between onEnable and onDisable.
 */
package dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.explosion

import dev.ixribex.basedchallenges.content.challenge.realistic.module.RealisticModule
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import kotlinx.coroutines.CoroutineScope
import org.bukkit.Material
import org.bukkit.entity.FallingBlock
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityExplodeEvent
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.util.Vector
import kotlin.random.Random

class ExplosionModule(
    override val plugin: JavaPlugin,
    override val coroutineScope: CoroutineScope
) : RealisticModule {

    // Launches every block destroyed by an explosion as a falling block instead of dropping it
    private val entityExplodeEvent = listen<EntityExplodeEvent>(
        shouldRegister = false,
        eventPriority = EventPriority.NORMAL,
        ignoreCancelled = true
    ) { event ->
        val explosionLoc = event.location

        // Horizontal parts fall in [-1, 1) and the vertical part in [0.2, 1), so debris always
        // starts rising, e.g. (0.3, 0.5, -0.8).
        event.blockList().forEach { block ->
            val direction = Vector(
                Random.nextDouble(-1.0, 1.0),
                Random.nextDouble(0.2, 1.0),
                Random.nextDouble(-1.0, 1.0)
            )

            val fallingBlock = explosionLoc.world.spawn(
                block.location.add(0.5, 0.1, 0.5),
                FallingBlock::class.java
            )

            // The block data is read before the block is set to air below; reversing that order
            // would launch air.
            fallingBlock.blockData = block.blockData
            fallingBlock.velocity = direction

            block.type = Material.AIR
        }

        // An emptied list leaves the explosion nothing to break or drop, so launched blocks are
        // not also dropped as items.
        event.blockList().clear()
    }

    override fun onEnable() {
        entityExplodeEvent.register()
    }


    override fun onDisable() {
        entityExplodeEvent.unregister()
    }
}

/*
 * Runs a challenge that drops pointed dripstone from above every non-spectator player, and fails a
 * player who is hit by one or stands in the column where one lands. startContent registers two
 * KListener objects through executors that filter by event type. It then schedules a repeating
 * task that spawns falling blocks, each tagged with namespacedKey in its persistent data. The
 * listeners and killDripstones recognise the dripstones only by that tag. cleanupContent
 * unregisters the listeners, cancels the stored task and removes any tagged falling blocks that
 * remain.
 */
package dev.ixribex.basedchallenges.content.challenge.dripstonerain

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.World
import org.bukkit.block.BlockFace
import org.bukkit.block.data.type.PointedDripstone
import org.bukkit.entity.EntityType
import org.bukkit.entity.FallingBlock
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.persistence.PersistentDataType
import org.bukkit.plugin.java.JavaPlugin

class DripstoneRainChallenge: Challenge() {
    /**
     * Percent chance, checked for each grid cell on each run of the task, that a dripstone spawns
     * there; the validator keeps it within 0 to 100.
     */
    private val density by PersistentData(40, true, NumberValidator(0, 100))
    /**
     * Half-width of the square spawn grid: a distance of 10 gives a 21 by 21 grid of cells centred
     * on the player.
     */
    private val distance by PersistentData(10, true, NumberValidator(5, 100))
    /**
     * Number of blocks above the player at which dripstones spawn; it is also the upper reach of
     * the landing column check.
     */
    private val height by PersistentData(40, true, NumberValidator(5, 100))

    /**
     * The spawner, both listeners and the cleanup all share this tag; the !! throws at
     * construction if the package name cannot be parsed as a key.
     */
    private val namespacedKey = NamespacedKey.fromString(this.javaClass.packageName)!!

    /**
     * Stays null until startContent schedules the task, so cleanupContent cancels nothing if the
     * challenge never started.
     */
    private var taskId: Int? = null

    override suspend fun startContent() {
        val basedPlugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

        basedPlugin.server.pluginManager.registerEvent(
            EntityChangeBlockEvent::class.java, dripstoneFormEvent, dripstoneFormEvent.priority,
            DripstoneFormExecutor(dripstoneFormEvent), basedPlugin, dripstoneFormEvent.ignoreCancelled
        )
        basedPlugin.server.pluginManager.registerEvent(
            EntityDamageByEntityEvent::class.java, entityHitByDripstone, entityHitByDripstone.priority,
            DripstoneHitExecutor(entityHitByDripstone), basedPlugin, entityHitByDripstone.ignoreCancelled
        )

        // No delay and a period of 20 ticks: one wave spawns at once, then another about every
        // second at the normal 20 ticks per second.
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, {
            rainDripstones()
        }, 0L, 20L)
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll(dripstoneFormEvent)
        HandlerList.unregisterAll(entityHitByDripstone)
        taskId?.let { task -> Bukkit.getScheduler().cancelTask(task) }
        killDripstones()
    }

    private fun rainDripstones() {
        Bukkit.getOnlinePlayers()
            .filterNot { it.isSpectator }
            .forEach { player ->
                val dripstoneSource = player.location.clone().add(0.0, height.toDouble(), 0.0)

                for (x in -distance..distance) {
                    for (z in -distance..distance) {
                        // Each cell rolls on its own: with density 40 and distance 10, about 40
                        // percent of the 441 cells spawn, roughly 176 dripstones per player per
                        // wave.
                        if (Math.random() * 100 <= density) {
                            val spawn = dripstoneSource.clone().add(x.toDouble(), 0.0, z.toDouble())

                            createDripstone(spawn, player.world)
                        }
                    }
                }
            }
    }

    private fun createDripstone(spawnLoc: Location, world: World) {
        val entity = world.spawnEntity(spawnLoc, EntityType.FALLING_BLOCK) as FallingBlock

        // This boolean tag is the only thing that marks the entity as a challenge dripstone for
        // the listeners and killDripstones.
        entity.persistentDataContainer.set(namespacedKey, PersistentDataType.BOOLEAN, true)

        entity.dropItem = false
        entity.blockData = Material.POINTED_DRIPSTONE.createBlockData()
        entity.setHurtEntities(true)
        entity.maxDamage = 0

        // The shape is set on the pointed dripstone data and written back, so the falling block
        // shows a downward-facing tip.
        val dripstoneData = entity.blockData as PointedDripstone
        dripstoneData.thickness = PointedDripstone.Thickness.TIP
        dripstoneData.verticalDirection = BlockFace.DOWN
        entity.blockData = dripstoneData
    }

    /**
     * Scans the entities of every loaded world and removes falling blocks that carry the tag;
     * untagged falling blocks are left alone.
     */
    private fun killDripstones() =
        Bukkit.getWorlds().forEach { world ->
            world.entities
                .filter { it.type == EntityType.FALLING_BLOCK }
                .filter { it.persistentDataContainer.has(namespacedKey, PersistentDataType.BOOLEAN) }
                .forEach { it.remove() }
        }

    private val dripstoneFormEvent = object : KListener<EntityChangeBlockEvent>(priority = EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: Event) {
            event as EntityChangeBlockEvent

            // Ignores block changes made by any entity that is not a tagged falling block.
            if (event.entity.type != EntityType.FALLING_BLOCK || !event.entity.persistentDataContainer.has(namespacedKey, PersistentDataType.BOOLEAN)) return

            // Cancelling the event stops the landing dripstone from turning into a placed block.
            event.isCancelled = true

            // A landing dripstone fails the first player standing in the column it fell through
            fail(
                Bukkit.getOnlinePlayers()
                    .filterNot { it.isSpectator }
                    .find { player ->
                        player.location.let {
                            // Example: a landing block at y 64 with height 40 matches a player in
                            // the same x and z column at block y 64 through 104. If no player
                            // matches, the elvis returns without failing anyone.
                            it.blockX == event.block.x
                                    && it.blockZ == event.block.z
                                    && it.blockY >= event.block.y
                                    && it.blockY <= (event.block.y + height)
                        }
                    } ?: return
            )
        }
    }

    private val entityHitByDripstone = object : KListener<EntityDamageByEntityEvent>(priority = EventPriority.NORMAL, ignoreCancelled = true) {
        override fun onEvent(event: Event) {
            event as EntityDamageByEntityEvent

            // Only damage that a tagged falling block deals to a player counts; all other damage
            // passes through untouched.
            if (event.damager.type != EntityType.FALLING_BLOCK || !event.damager.persistentDataContainer.has(namespacedKey, PersistentDataType.BOOLEAN) || event.entity !is Player) return

            val player = event.entity as Player

            // Spectators are spared, just as in the spawn loop and the landing check.
            if (player.isSpectator) return

            fail(player)
        }
    }
}

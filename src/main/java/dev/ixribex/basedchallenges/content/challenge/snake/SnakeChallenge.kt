/*
 * Turns each player's path into a trail that ends the run when a player steps back onto it. A move
 * listener records the center of each block a non-spectator leaves, and calls fail when the block
 * they enter shares its X and Z with a trail block. Starting registers that listener and a
 * repeating task that highlights nearby trail blocks and sends boss bars. Cleanup unregisters the
 * listener, cancels the task, and clears the trail and colors. The trail set is shared by the
 * listener, the display task and cleanup.
 */
package dev.ixribex.basedchallenges.content.challenge.snake

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.world.WorldVisualizer
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.plugin.EventExecutor
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitTask

class SnakeChallenge : Challenge() {
    /**
     * These are vertical offsets from the player's block Y, so 11 layers are drawn, from 5 below
     * to 5 above.
     */
    private val displayYRange = -5..5
    /**
     * This is the half-width in blocks of the square around a player where trail blocks are shown,
     * defaulting to 20.
     */
    private val displayDistance by PersistentData(20, true, NumberValidator(0))
    /**
     * These are block-center locations, and the fail check compares only their X and Z, so height
     * is ignored.
     */
    internal val occupiedLocations = mutableSetOf<Location>()

    private val playerMoveEvent = object : KListener<PlayerMoveEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: PlayerMoveEvent) {
            val player = event.player

            if (player.isSpectator) return

            // Avoid doing anything that does not progress in blocks
            if (event.from.blockX == event.to.blockX && event.from.blockZ == event.to.blockZ)
                return

            val fromLocation = event.from.toBlockLocation().toCenterLocation()
            val toLocation = event.to.toBlockLocation().toCenterLocation()

            // The check runs before the block being left is added. Walking A to B never fails on
            // B's own entry, but A to B to A fails on the return, because A was recorded when
            // leaving it.
            if ( //TODO better check with visual representation
                occupiedLocations.any { it.blockX == toLocation.blockX && it.blockZ == toLocation.blockZ }
            ) {
                fail(event.player)
                return
            }

            // Only the block being left is stored, so the block the player now stands in is not
            // part of the trail yet.
            occupiedLocations.add(fromLocation)
        }
    }

    private var displayTask: BukkitTask? = null

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java) //TODO allow custom JavaPlugin instance in BasedChallenges?
        // The listener is registered with an explicit executor, and its own priority and
        // ignoreCancelled settings are passed through.
        plugin.server.pluginManager.registerEvent(
            PlayerMoveEvent::class.java,
            playerMoveEvent,
            playerMoveEvent.priority,
            PlayerMoveExecutor(playerMoveEvent),
            plugin,
            playerMoveEvent.ignoreCancelled
        )

        // 10 ticks is 500 ms at 20 ticks per second, matching the highlight duration, so the trail
        // stays visible without gaps. It runs on the server thread, where the move listener adds
        // to the trail and cleanup clears the trail, colors and bars.
        displayTask = Bukkit.getScheduler().runTaskTimer(
            this.plugin,
            Runnable {
                sendOccupiedLocations()
                sendBossBars()
            },
            10L,
            10L
        )
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll(playerMoveEvent)
        // The task is null if the challenge never started.
        displayTask?.cancel()

        occupiedLocations.clear()
        SnakeColorManager.reset()
    }

    private fun sendOccupiedLocations() {
        // Every online player, spectators included, gets trail highlights, while boss bars go only
        // to non-spectators.
        Bukkit.getOnlinePlayers().forEach { player ->
            val displayableLocations = getDisplayableLocations(player)
            val highlightColor = SnakeColorManager.getColor(player.uniqueId)

            val playerY = player.location.blockY.toDouble()

            for (loc in displayableLocations) {
                // Move display to the Y level before sending it
                for (y in displayYRange) {
                    // Cloning leaves the stored trail location unchanged. For a player at block Y
                    // 64, the highlights land at Y 59 through 69.
                    val location = loc.clone().also {
                        it.y = playerY + y
                    }

                    WorldVisualizer.highlightBlock(
                        location,
                        500.toDuration(DurationUnit.MILLISECONDS),
                        "",
                        highlightColor
                    )
                }
            }
        }
    }

    private fun sendBossBars() {
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            SnakeColorManager.sendBossBar(it)
        }
    }

    private fun getDisplayableLocations(player: Player): Set<Location> {
        // The square is built around the player's block center. For example, with a distance of 20
        // and a center X of 10.5, X from -9.5 to 30.5 inclusive passes.
        val playerCenter = player.location.toBlockLocation().toCenterLocation()
        val minX = playerCenter.x - displayDistance
        val maxX = playerCenter.x + displayDistance
        val minZ = playerCenter.z - displayDistance
        val maxZ = playerCenter.z + displayDistance

        return occupiedLocations.filter { loc ->
            loc.x in minX..maxX &&
                    loc.z in minZ..maxZ
        }.toSet()
    }

    /**
     * This adapter lets Bukkit call the KListener, which has no annotated handler.
     */
    private class PlayerMoveExecutor(private val kListener: KListener<PlayerMoveEvent>) : EventExecutor {
        override fun execute(
            listener: Listener,
            event: Event
        ) {
            // The executor receives a plain Event, so only PlayerMoveEvent instances are
            // forwarded, and the listener argument is unused.
            if (event is PlayerMoveEvent) kListener.onEvent(event)
        }
    }
}

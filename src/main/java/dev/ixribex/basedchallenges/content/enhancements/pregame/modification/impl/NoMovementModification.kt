/*
 * While active, this stops non-spectator players from stepping into another block column and
 * cancels every entity move event. It red-flashes the top block under a blocked player and pulls a
 * player back down if they are above the spot just over that block. startModification registers
 * both listeners under the BasedUtils plugin, with executors that pass events to onEvent;
 * stopModification unregisters them.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.PregameModification
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.world.WorldVisualizer
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import io.papermc.paper.event.entity.EntityMoveEvent
import java.awt.Color
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.plugin.EventExecutor
import org.bukkit.plugin.java.JavaPlugin

object NoMovementModification : PregameModification() {

    /**
     * The true flag is passed to registerEvent as ignoreCancelled, so moves another handler
     * already cancelled never reach this code.
     */
    private val playerMoveEvent = object : KListener<PlayerMoveEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(_event: Event) {
            _event as PlayerMoveEvent // hacky as fuck
            val player = _event.player

            if (player.isSpectator) return
            // Only horizontal block changes are blocked: going from x 10.7 to 10.9 passes, but
            // 10.7 to 11.1 changes blockX from 10 to 11 and is cancelled. Jumping, falling and
            // turning within one column also pass.
            if (_event.from.blockX == _event.to.blockX && _event.from.blockZ == _event.to.blockZ) return

            val fromHighestLocation = _event.from.toHighestLocation()
            // One block above the top block is the standing spot used as the teleport target.
            val toHighestLocation = fromHighestLocation.clone().add(0.0, 1.0, 0.0)

            _event.isCancelled = true
            WorldVisualizer.highlightBlock(
                    fromHighestLocation,
                    1.toDuration(DurationUnit.SECONDS),
                    "",
                    Color(255, 0, 0, 150)
            )

            // A player higher than that spot, for example mid-jump, is teleported down on a later
            // tick through the scheduler, under the BasedChallenges plugin.
            if (_event.player.location.blockY > toHighestLocation.blockY) {
                Bukkit.getScheduler().runTask(JavaPlugin.getProvidingPlugin(BasedChallenges::class.java), Runnable {
                    _event.player.teleport(toHighestLocation)
                })
            }
        }
    }

    private val entityMoveEvent = object : KListener<EntityMoveEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(_event: Event) {
            _event as EntityMoveEvent // hacky as fuck also

            // No filter is applied, so every entity move is cancelled.
            _event.isCancelled = true
        }
    }

    override suspend fun startModification() {
        with(JavaPlugin.getProvidingPlugin(BasedUtils::class.java)) {
            server.pluginManager.registerEvent(
                    PlayerMoveEvent::class.java,
                    playerMoveEvent,
                    playerMoveEvent.priority,
                    SpecialPlayerMoveExecutor(playerMoveEvent),
                    this,
                    playerMoveEvent.ignoreCancelled
            )
            server.pluginManager.registerEvent(
                    EntityMoveEvent::class.java,
                    entityMoveEvent,
                    entityMoveEvent.priority,
                    SpecialEntityMoveExecutor(entityMoveEvent),
                    this,
                    entityMoveEvent.ignoreCancelled
            )
        }
    }

    override fun stopModification() {
        // unregisterAll removes each listener from every handler list it was added to.
        HandlerList.unregisterAll(playerMoveEvent)
        HandlerList.unregisterAll(entityMoveEvent)
    }

    /**
     * The listener argument that Bukkit passes in is ignored. The stored KListener gets the event
     * only after the type check that the cast in onEvent relies on.
     */
    private class SpecialPlayerMoveExecutor(private val listener: KListener<PlayerMoveEvent>) : EventExecutor {
        override fun execute(listener: Listener, event: Event) {
            if (event is PlayerMoveEvent) this.listener.onEvent(event)
        }
    }

    private class SpecialEntityMoveExecutor(private val listener: KListener<EntityMoveEvent>) : EventExecutor {
        override fun execute(listener: Listener, event: Event) {
            if (event is EntityMoveEvent) this.listener.onEvent(event)
        }
    }

}

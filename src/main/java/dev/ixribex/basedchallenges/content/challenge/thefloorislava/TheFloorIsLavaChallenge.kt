/*
 * Whenever a non-spectator player crosses into a new block column, takes the block just below
 * their starting position. After delay times 10 ticks it turns that block to magma, and after the
 * same delay again it turns it to lava. For example, the default delay of 10 gives 100 ticks,
 * which is five seconds at the normal tick rate, for each step. The move listener is registered
 * with the plugin manager through PlayerMoveExecutor on start and removed on cleanup. Each
 * scheduled change first checks isRunning.
 */
package dev.ixribex.basedchallenges.content.challenge.thefloorislava

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.plugin.java.JavaPlugin

class TheFloorIsLavaChallenge : Challenge() {

    /**
     * Counted in units of 10 ticks.
     */
    internal val delay: Int by PersistentData(10, true, NumberValidator(2));

    private val onPlayerMove = object : KListener<PlayerMoveEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            val moveEvent = (event as PlayerMoveEvent);

            if(moveEvent.player.isSpectator) return;

            // Moves that keep the same block X and Z, such as jumping, falling or turning, leave
            // no trail.
            if(moveEvent.from.blockX == moveEvent.to.blockX && moveEvent.from.blockZ == moveEvent.to.blockZ) return;

            // A copy, so the event's own from location is left as it is.
            val block = moveEvent.from.clone().subtract(0.0, 0.01, 0.0).block;

            Bukkit.getScheduler().runTaskLater(plugin, Runnable {
                if(!isRunning()) return@Runnable;

                block.type = Material.MAGMA_BLOCK;

                Bukkit.getScheduler().runTaskLater(plugin, Runnable {
                    if(!isRunning()) return@Runnable;

                    block.type = Material.LAVA;
                }, delay * 10L);
            }, delay * 10L);

        }


    };

    override suspend fun startContent() {
        // Registers under the plugin that provides BasedUtils, which is the owner used for this
        // handler.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java);


        plugin.server.pluginManager.registerEvent(PlayerMoveEvent::class.java,
            onPlayerMove, onPlayerMove.priority, PlayerMoveExecutor(onPlayerMove),
            plugin, onPlayerMove.ignoreCancelled);
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll(onPlayerMove);
    }
}

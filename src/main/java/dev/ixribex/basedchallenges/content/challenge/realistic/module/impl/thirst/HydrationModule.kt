/*
 * Tracks each player's thirst in PlayerHydration entries, which getHydration creates when first
 * needed and stores in one set. Moving across blocks and a repeating timer raise thirst, and
 * drinking a potion calls hasHydrated. onEnable shows the bars, registers both listeners and
 * starts the timer. onDisable reverses this: it cancels the timer, hides the bars, unregisters the
 * listeners and drops all entries. The listeners and the timer all run on the server thread, so
 * they share the set without locking.
 */
package dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.thirst

import dev.ixribex.basedchallenges.content.challenge.realistic.module.RealisticModule
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import kotlinx.coroutines.CoroutineScope
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.block.Biome
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerItemConsumeEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitTask
import java.util.UUID

class HydrationModule(
    override val plugin: JavaPlugin,
    override val coroutineScope: CoroutineScope,
    private val barMessage: String,
    private val barColor: BossBar.Color
) : RealisticModule {

    /**
     * Entries are matched by uuid with a linear scan. There is at most one entry per player,
     * because getHydration adds an entry only when no match is found.
     */
    private val playerHydration: MutableSet<PlayerHydration> = mutableSetOf()

    internal val hotBiomes = arrayOf(
        Biome.DESERT,
        Biome.BEACH,
        Biome.SAVANNA,
        Biome.SAVANNA_PLATEAU,
    )

    private val playerMoveEvent = object : KListener<PlayerMoveEvent>(
        EventPriority.NORMAL, true
    ) {
        override fun onEvent(event: PlayerMoveEvent) {
            // Only a step into another block counts, so turning the head or moving within one
            // block adds no thirst.
            if (!event.player.isSpectator && event.hasChangedBlock()) {
                val hydration = getHydration(event.player.uniqueId)
                // Shows the bar to a player who joined after the module was enabled; a bar already
                // shown stays as it is.
                hydration.displayHydration()

                // In a hot biome or an ultra-warm world, this extra call and the one below raise
                // thirst twice for a single step.
                if (hotBiomes.contains(event.player.location.block.biome) || event.player.world.isUltraWarm) {
                    hydration.increaseThirst()
                }

                hydration.increaseThirst()
            }
        }
    }

    private val playerDrinkEvent = object : KListener<PlayerItemConsumeEvent>(
        EventPriority.NORMAL, true
    ) {
        override fun onEvent(event: PlayerItemConsumeEvent) {
            if (!event.player.isSpectator) {
                // Every potion item counts, including water bottles, since they share
                // Material.POTION.
                if (event.item.type == Material.POTION) {
                    getHydration(event.player.uniqueId).hasHydrated()
                }
            }
        }
    }

    private var dehydrateTask : BukkitTask? = null

    override fun onEnable() {
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            getHydration(it.uniqueId).displayHydration()
        }
        playerMoveEvent.register()
        playerDrinkEvent.register()

        // Every 100 ticks (5 seconds at 20 ticks per second), after a first delay of the same
        // length, on the server thread, where the move and drink listeners change the same entries.
        dehydrateTask = Bukkit.getScheduler().runTaskTimer(plugin, Runnable {
            Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
                getHydration(it.uniqueId).increaseThirst()
            }
        }, 100, 100)
    }

    override fun onDisable() {
        // The timer is cancelled first, so no tick can raise thirst after the bars are hidden.
        dehydrateTask?.cancel()

        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            getHydration(it.uniqueId).hideHydration()
        }

        playerMoveEvent.unregister()
        playerDrinkEvent.unregister()
        // Clearing the set means a later onEnable starts every player with a new entry.
        playerHydration.clear()
    }

    private fun getHydration(uuid: UUID): PlayerHydration {
        return playerHydration.find { it.uuid == uuid } ?: PlayerHydration(uuid, barMessage, barColor).also { playerHydration.add(it) }
    }
}

package dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.hothell

import dev.ixribex.basedchallenges.content.challenge.realistic.module.RealisticModule
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import kotlinx.coroutines.CoroutineScope
import org.bukkit.Bukkit
import org.bukkit.World
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitTask

class HotHellModule(
    override val plugin: JavaPlugin,
    override val coroutineScope: CoroutineScope
) : RealisticModule {

    private var hotHellTask: BukkitTask? = null

    override fun onEnable() {
        // Every second, sets all non-spectating players in nether worlds on fire. It runs on the
        // server thread, which owns the worlds, their player lists and the fire ticks.
        hotHellTask = Bukkit.getScheduler().runTaskTimer(plugin, object : Runnable {
            override fun run() {
                // Fire lasts 30 ticks while the task repeats every 20, so each run renews burning
                // before it ends.
                Bukkit.getWorlds().filter { it.environment == World.Environment.NETHER }.forEach { world ->
                    world.players.filterNot { it.isSpectator }.forEach { player ->
                        player.fireTicks = 30
                    }
                }
            }
        }, 20, 20)
    }

    override fun onDisable() {
        // Null if onEnable never ran; cancelling stops the repeating timer.
        hotHellTask?.cancel()
    }
}

/*
 * Runs a once-per-second countdown. When it reaches zero, it creates a new world that uses one
 * randomly chosen biome, moves all online players there and deletes the previous world. Each tick
 * also updates a boss bar for every non-spectator and hides the bars of spectators. World creation
 * finishes through a callback that returns to the main thread and checks that the challenge is
 * still running before swapping worlds.
 */
package dev.ixribex.basedchallenges.content.challenge.onebiome

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.world.WorldManager
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import io.papermc.paper.registry.RegistryAccess
import io.papermc.paper.registry.RegistryKey
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.World
import org.bukkit.WorldCreator
import org.bukkit.scheduler.BukkitTask
import org.bukkit.plugin.java.JavaPlugin
import java.util.UUID

class OneBiomeChallenge : Challenge() {

    /**
     * Value the countdown is reset to after each change, in seconds, because the timer ticks every
     * 20 game ticks.
     */
    private val timeBetweenChange by PersistentData(300, true, NumberValidator(10))

    private val bossBarMessage by PersistentData("<color:#ffffff>Next Biome in <b>{time}</b> second(s)", true)
    private val bossBarColor by PersistentData(BossBar.Color.WHITE, true)

    private lateinit var task: BukkitTask

    private lateinit var currentWorld: World
    /**
     * Starts at 0, so the first tick lowers it to -1 and triggers the first world change at once.
     */
    private var timeUntilNextWorld = 0

    /**
     * Bars are keyed by player UUID and created lazily, so each tick updates the same bar instead
     * of making a new one.
     */
    private val playerBossBar = mutableMapOf<UUID, BossBar>()


    override suspend fun startContent() {
        task = Bukkit.getScheduler().runTaskTimer(plugin, Runnable {
            timeUntilNextWorld--

            updateBossBar()

            if(timeUntilNextWorld <= 0) {
                changeWorld(plugin)
                // This is reset as soon as the change is requested, so the countdown does not wait
                // for the new world to be created.
                timeUntilNextWorld = timeBetweenChange
            }

        }, 0L, 20L)
    }

    override fun cleanupContent() {
        task.cancel()

        // This guard is needed because no world exists if the challenge stops before the first
        // change completes.
        if(this::currentWorld.isInitialized) WorldManager.deleteWorld(currentWorld)
        timeUntilNextWorld = 0

        Bukkit.getOnlinePlayers().forEach {
            val bar = playerBossBar[it.uniqueId] ?: return@forEach
            it.hideBossBar(bar)
        }
        playerBossBar.clear()
    }

    private fun updateBossBar() {
        Bukkit.getOnlinePlayers()
            .filter { it.isSpectator }
            .forEach {
                val bar = playerBossBar[it.uniqueId] ?: return@forEach
                it.hideBossBar(bar)
            }

        Bukkit.getOnlinePlayers()
            .filterNot { it.isSpectator }
            .forEach {
                val bar = playerBossBar[it.uniqueId] ?: createBossBar(it.uniqueId)

                // For example, 150 of 300 seconds left gives a progress of 0.5. The clamp turns
                // the -1 from the first tick into 0.
                bar.progress((timeUntilNextWorld/timeBetweenChange.toFloat()).coerceAtLeast(0f))
                bar.name(bossBarMessage
                    .replace("{time}", timeUntilNextWorld.coerceAtLeast(0).toString())
                    .toComponentWithColors())

                it.showBossBar(bar)
            }
    }

    private fun createBossBar(player: UUID): BossBar {
        // Its placeholder name and full progress are overwritten in the same update that creates
        // it.
        val bar = BossBar.bossBar("Loading...".toComponentWithColors(), 1f, bossBarColor, BossBar.Overlay.PROGRESS)
        playerBossBar[player] = bar
        return bar
    }

    private fun changeWorld(plugin: JavaPlugin) {
        // Copy the registry entries into a list so a random biome can be picked
        val biome = RegistryAccess.registryAccess()
            .getRegistry(RegistryKey.BIOME)
            .map { it }
            .random()

        val worldCreator = WorldCreator("One_Biome_${UUID.randomUUID()}")
            .biomeProvider(SingleBiomeProvider(biome))


        WorldManager.createWorld(plugin, worldCreator, true) { world ->
            Bukkit.getScheduler().runTask(plugin, Runnable {
                // If the challenge stopped while this world was being created, cleanup has already
                // run and deleted the old world, so only this world is deleted and nobody is moved.
                if(!isRunning()) {
                    WorldManager.deleteWorld(world)
                    return@Runnable
                }

                Bukkit.getOnlinePlayers()
                    .forEach {
                        // Spectators are moved too, since this loop does not filter them out.
                        it.teleport(world.spawnLocation)
                        SoundManager.SUCCESS.play(it)
                    }

                // The old world is deleted only after every player has left it.
                if(this::currentWorld.isInitialized) WorldManager.deleteWorld(currentWorld)
                currentWorld = world
            })
        }
    }
}

package dev.ixribex.basedchallenges.content.challenge.trafficlight

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.IntRangeValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.scheduler.BukkitTask
import java.util.UUID

/**
 * A traffic light in the boss bar goes green, yellow and red, each for a random number of seconds
 * out of [interval], and then back to green. Moving to another block while it is red fails the challenge.
 */
class TrafficLightChallenge : Challenge() {

    private val interval by PersistentData(IntRange(10, 30), true, IntRangeValidator(1))
    private val barText by PersistentData("<b>Traffic light:</b> {light}", true)

    private var task: BukkitTask? = null
    private var light = Light.GREEN
    private var secondsLeft = 0

    private val playerBossBar = mutableMapOf<UUID, BossBar>()

    // Turning the head or moving inside the same block is allowed while the light is red.
    private val playerMoveEvent = listen<PlayerMoveEvent>(shouldRegister = false) {
        if (light != Light.RED || it.player.isSpectator || !it.hasChangedBlock()) return@listen
        fail(it.player)
    }

    override suspend fun startContent() {
        playerMoveEvent.register()
        light = Light.GREEN
        secondsLeft = interval.random()

        // Runs every second on the server thread, so the bars and a failure stay there.
        task = Bukkit.getScheduler().runTaskTimer(plugin, Runnable {
            if (secondsLeft <= 0) {
                light = light.next()
                secondsLeft = interval.random()
            }
            secondsLeft--
            updateBossBar()
        }, 0L, 20L)
    }

    override fun cleanupContent() {
        playerMoveEvent.unregister()
        task?.cancel()
        task = null

        Bukkit.getOnlinePlayers().forEach {
            val bar = playerBossBar[it.uniqueId] ?: return@forEach
            it.hideBossBar(bar)
        }
        playerBossBar.clear()
    }

    private fun updateBossBar() {
        Bukkit.getOnlinePlayers()
            .filterNot { it.isSpectator }
            .forEach {
                val bar = playerBossBar.getOrPut(it.uniqueId) {
                    BossBar.bossBar("Loading...".toComponentWithColors(), 1f, light.color, BossBar.Overlay.PROGRESS)
                }
                bar.color(light.color)
                bar.name(barText.replace("{light}", light.text).toComponentWithColors())
                it.showBossBar(bar)
            }
    }

    private enum class Light(val color: BossBar.Color, val text: String) {
        GREEN(BossBar.Color.GREEN, "<color:#a6e3a1>GREEN</color>"),
        YELLOW(BossBar.Color.YELLOW, "<color:#f9e2af>YELLOW</color>"),
        RED(BossBar.Color.RED, "<color:#f38ba8>RED</color>");

        fun next(): Light = entries[(ordinal + 1) % entries.size]
    }
}

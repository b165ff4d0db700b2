/*
 * Cancels the damage players take and adds it to a running total. Every delayTime seconds, that
 * total is dealt to each online non-spectator and announced to them. The damage listener and a
 * repeating scheduler task share damageTotal, and the task also drives a countdown boss bar for
 * each player. startContent registers the listener and starts the task only if none is running.
 * cleanupContent unregisters the listener, cancels the task, clears the total and hides the bars.
 */
package dev.ixribex.basedchallenges.content.challenge.delayeddamage

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityDamageEvent
import java.util.UUID

class DelayedDamageChallenge : Challenge() {

    /**
     * Length of one cycle in seconds; updateBossBar also divides by it to get the bar's progress.
     */
    private val delayTime by PersistentData(300, true, NumberValidator(1))
    private val bossBarMessage by PersistentData("In <b>{timeLeft}</b> seconds the damage will be applied", true)
    private val damageApplyMessage by PersistentData("<color:#f38ba8>A total of <b>{damage}</b> ♥ of damage has been applied to all players", true)
    private val bossBarColor by PersistentData(BossBar.Color.WHITE, true)

    /**
     * Bars are keyed by player UUID and reused across cycles; cleanupContent only hides them and
     * never removes entries.
     */
    private val bossBarMap: MutableMap<UUID, BossBar> = mutableMapOf()
    private var damageTotal = 0.0
    private var taskId: Int? = null

    // Damage taken is cancelled and collected, then applied to everyone once the delay runs out
    private val playerDamageEvent = listen<EntityDamageEvent>(
        shouldRegister = false,
        eventPriority = EventPriority.NORMAL,
        ignoreCancelled = true) {
        if (it.entity !is Player) return@listen
        val player = it.entity as Player
        // Damage with cause CUSTOM is neither cancelled nor added to the total.
        if (player.isSpectator || it.cause == EntityDamageEvent.DamageCause.CUSTOM) return@listen

        it.isCancelled = true
        damageTotal += it.damage
    }

    override suspend fun startContent() {
        playerDamageEvent.register()
        // The listener is registered either way, but an existing task is kept so that a second
        // countdown never starts.
        if (taskId != null) {
            return
        }
        // The counter is captured by the task's lambda, so each newly started task counts from
        // zero again.
        var secondsPassed = 0
        // Runs immediately and then every 20 ticks. With delayTime 300, the first run shows 299,
        // and the 300th run shows 0, applies the damage and resets.
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(
            plugin, {
                secondsPassed++
                for (player in Bukkit.getOnlinePlayers().filterNot { it.isSpectator }) {
                    updateBossBar(player, delayTime - secondsPassed)
                }
                if (secondsPassed >= delayTime) {
                    applyDamage()
                    // Reset only after applyDamage, which reads the total both for the damage and
                    // for the message.
                    damageTotal = 0.0
                    secondsPassed = 0
                }
            }, 0L, 20L
        )
    }

    override fun cleanupContent() {
        playerDamageEvent.unregister()
        taskId?.let { Bukkit.getScheduler().cancelTask(it) }
        taskId = null
        damageTotal = 0.0
        bossBarMap.forEach { (uuid, bossBar) ->
            val player = Bukkit.getPlayer(uuid) ?: return@forEach

            // Players who are offline are skipped, and a bar is hidden only if the player still
            // shows it.
            if (bossBar in player.activeBossBars()) {
                player.hideBossBar(bossBar)
            }
        }
    }

    private fun updateBossBar(player: Player, timeLeft: Int) {
        // bossBarColor is read only when a bar is created, so existing bars keep their original
        // color.
        val bossBar = bossBarMap.getOrPut(player.uniqueId) {
            BossBar.bossBar(bossBarMessage.replace("{timeLeft}", timeLeft.toString()).toComponentWithColors(),
                0f, bossBarColor, BossBar.Overlay.PROGRESS)
        }
        if (bossBar !in player.activeBossBars()) {
            player.showBossBar(bossBar)
        }
        bossBar.name(bossBarMessage.replace("{timeLeft}", timeLeft.toString()).toComponentWithColors())
        // For example, 150 seconds left of 300 gives a progress of 0.5.
        bossBar.progress(timeLeft.toFloat() / delayTime)
    }

    private fun applyDamage() {
        // Each player takes the whole total rather than a share of it, and the message is sent
        // even when the total is zero.
        for (player in Bukkit.getOnlinePlayers().filterNot { it.isSpectator }) {
            if (damageTotal > 0.0) {
                player.damage(damageTotal)
            }
            // Health points are halved into hearts, rounded to two places and trailing zeros are
            // stripped, so a total of 6.0 shows as "3" and 5.0 shows as "2.5".
            player.sendMessage(
                ConfigAccessor.getTranslated(
                    "default.message_format",
                    player.getBasedPlayer(),
                    ConfigAccessor.TranslatedConfigLocation.INTERFACE)
                    .replace(
                        "{message}",
                        damageApplyMessage
                            .replace(
                                "{damage}",
                                String.format("%.2f", damageTotal / 2)
                                    .replace("\\.?0+$".toRegex(), "")
                            ))
                    .toComponentWithColors())
        }
    }

}

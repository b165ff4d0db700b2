/*
 * Broadcasts chat announcements when a non-spectator player takes damage or moves to a world with
 * a different environment. Two toggles and two message templates are held as persistent data. The
 * listeners are created unregistered, attached in startContent and detached in cleanupContent.
 * Each online recipient gets the filled template wrapped in their own translated message format,
 * which is then parsed into a colored component.
 */
package dev.ixribex.basedchallenges.content.enhancements.announce

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toTitleCase
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.player.PlayerChangedWorldEvent

class AnnounceEnhancement : Enhancement() {
    /**
     * Read on every damage event, so changing it turns announcements on or off without
     * re-registering the listener.
     */
    val damage by PersistentData(true, true)
    /**
     * The damage listener replaces the {player}, {damage} and {cause} placeholders in this
     * template.
     */
    val damageMessage by PersistentData("<color:#f38ba8><b>{player}</b> has taken <b>{damage}</b> \u2665 of damage by <b>{cause}</b>.", true)

    val dimension by PersistentData(true, true)
    val dimensionMessage by PersistentData("<color:#a6e3a1><b>{player}</b> has entered the <b>{dimension}</b> dimension.", true)

    override suspend fun startContent() {
        playerDamageEvent.register()
        playerDimensionChangeEvent.register()
    }

    /**
     * Halves raw damage into hearts and then rounds it: 7.0 becomes 3.5, and 4.0 becomes 2.0,
     * which prints as 2.
     */
    private fun getFormattedDamage(damage: Double): String {
        return (damage / 2).roundTwoDigits().getAsString()
    }

    // Whole numbers are shown without a decimal part
    private fun Double.getAsString(): String {
        return (if (this % 1 == 0.0) this.toInt() else this).toString()
    }

    private fun Double.roundTwoDigits(): Double {
        // Scales by 100, rounds to the nearest whole number and divides back, so 0.125 becomes
        // 12.5, then 13, then 0.13.
        return (Math.round(this * 100) / 100.0)
    }

    /**
     * Detaches both listeners registered in startContent, so no announcements are sent while the
     * enhancement is inactive.
     */
    override fun cleanupContent() {
        playerDamageEvent.unregister()
        playerDimensionChangeEvent.unregister()
    }

    /**
     * MONITOR priority with ignoreCancelled announces only damage that was not cancelled, using
     * the amount left by earlier listeners.
     */
    private val playerDamageEvent = listen<EntityDamageEvent>(shouldRegister = false, eventPriority = EventPriority.MONITOR, ignoreCancelled = true) {
        if (damage) {
            val target = it.entity
            // Non-player entities and spectators are never announced.
            if (target is Player && !target.isSpectator) {
                // The wrapper format is looked up for each recipient, so every player sees it in
                // their own translation.
                Bukkit.getOnlinePlayers().forEach { player ->
                    player.sendMessage(
                        ConfigAccessor.getTranslated("default.message_format", player.getBasedPlayer(), ConfigAccessor.TranslatedConfigLocation.INTERFACE)
                            .replace(
                                "{message}", damageMessage
                                    .replace("{player}", target.name)
                                    .replace("{damage}", getFormattedDamage(it.damage))
                                    .replace("{cause}", it.cause.name.toTitleCase())
                            )
                            .toComponentWithColors()
                    )
                }
            }
        }
    }


    private val playerDimensionChangeEvent = listen<PlayerChangedWorldEvent>(shouldRegister = false, eventPriority = EventPriority.NORMAL, ignoreCancelled = true) {
        // Comparing environments skips moves between two worlds that share one environment, so
        // only real dimension changes are announced.
        if (dimension && !it.player.isSpectator && it.from.environment != it.player.world.environment) {
            Bukkit.getOnlinePlayers().forEach { player ->
                player.sendMessage(
                    ConfigAccessor.getTranslated("default.message_format", player.getBasedPlayer(), ConfigAccessor.TranslatedConfigLocation.INTERFACE)
                        .replace(
                            "{message}", dimensionMessage.replace("{player}", it.player.name)
                                .replace("{dimension}", it.player.world.environment.name.toTitleCase())
                        )
                        .toComponentWithColors()
                )
            }
        }
    }
}

/*
 * Keeps a persistent timer in hundredths of a second and shows it on every online player's action
 * bar. Activation launches two coroutines that share the persistent fields: one adds or removes
 * elapsed real time while the timer runs, and the other renders the count into a gradient template
 * every 20 ms. Deactivation cancels both. A /timer command tree lets players reset the count, set
 * it from text such as "1h30m", or switch direction. Each of these commands refuses with a failure
 * message and sound when the enhancement is not activated.
 */
package dev.ixribex.basedchallenges.content.enhancements.timer

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.textparser.TextParser
import dev.jorel.commandapi.CommandTree
import dev.jorel.commandapi.arguments.GreedyStringArgument
import dev.jorel.commandapi.arguments.LiteralArgument
import dev.jorel.commandapi.arguments.MultiLiteralArgument
import dev.jorel.commandapi.executors.PlayerCommandExecutor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import kotlin.time.Duration.Companion.milliseconds

class TimerEnhancement : Enhancement() {

    // Counted in hundredths of a second
    private var durationPassed: Long by PersistentData(0L)
    private var countingUp: Boolean by PersistentData(true)
    private var displayToSpectators: Boolean by PersistentData(true, true)
    private var animationPhase: Double by PersistentData(0.0)
    /**
     * Step added to animationPhase on each action bar frame, passed to a NumberValidator with the
     * bounds 0.01 and 1.0.
     */
    private var animationSpeed: Double by PersistentData(0.01, true, NumberValidator(0.01, 1.0))
    /**
     * Templates whose {days}, {hours}, {minutes}, {seconds}, {milliseconds} and {phase} tokens are
     * filled in by createdDisplayableActionBarMessage before parsing.
     */
    private val actionBarMessageRunning: String by PersistentData("<gradient:#cba6f7:#8839ef:{phase}><b>{days}d {hours}h {minutes}m {seconds}s</gradient>", true)
    private val actionBarMessagePaused: String by PersistentData("<gradient:#d2ccd9:#9183a3:{phase}>{days}d {hours}h {minutes}m {seconds}s</gradient>", true)

    /**
     * Both jobs are only assigned by onUserActivation, so onUserDeactivation running first would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var actionBarJob: Job
    private lateinit var durationIncrementJob: Job

    override fun onUserActivation() {
        startActionBarJob()
        startDurationIncrementJob()
    }

    override fun onUserDeactivation() {
        if (actionBarJob.isActive) actionBarJob.cancel()
        if (durationIncrementJob.isActive) durationIncrementJob.cancel()
    }

    private fun startActionBarJob() {
        actionBarJob = coroutineScope.launch {
            while (isActive) {
                val actionBarDisplayMessage = createdDisplayableActionBarMessage()

                Bukkit.getOnlinePlayers().forEach { player ->
                    if (!displayToSpectators && player.isSpectator) return@forEach
                    player.sendActionBar(TextParser.toComponentWithColors(actionBarDisplayMessage))
                }

                // The phase rises by animationSpeed each frame and wraps by subtracting 2 once
                // above 1.0, for example 1.005 becomes -0.995, so the gradient keeps cycling.
                animationPhase += animationSpeed
                if (animationPhase > 1.0) animationPhase -= 2

                // Roughly 50 frames per second; the message is rebuilt each frame, so it follows
                // template and pause changes.
                delay(20.milliseconds)
            }
        }
    }
    private fun startDurationIncrementJob() {
        durationIncrementJob = coroutineScope.launch {
            // Marks the nanoTime up to which real time has already been counted.
            var countedUntil = System.nanoTime()
            while (isActive) {
                // The whole hundredths of real time since the last pass; the rest carries over.
                val passed = (System.nanoTime() - countedUntil) / 10_000_000
                // For example, 25 ms elapsed gives passed = 2, and countedUntil advances by only
                // 20 ms, so 5 ms is counted on a later pass.
                countedUntil += passed * 10_000_000
                // countedUntil advances even while paused, so the time spent paused is dropped and
                // not added as a jump on resume.
                if (isRunning()) {
                    // Counting down subtracts only while above zero and clamps at 0, so a finished
                    // countdown stays at zero.
                    if (countingUp) {
                        val increasedDuration = durationPassed + passed
                        // Saturate instead of overflowing
                        durationPassed = if (increasedDuration < durationPassed) Long.MAX_VALUE else increasedDuration
                    }
                    else if (durationPassed > 0) durationPassed = maxOf(0L, durationPassed - passed)
                }
                // Each pass adds or removes the real time passed since the last one, so a pass
                // longer than the 10 ms pause loses nothing.
                delay(10.milliseconds)
            }
        }
    }
    private fun createdDisplayableActionBarMessage(): String {
        // A day is 8,640,000 hundredths, an hour 360,000, a minute 6,000 and a second 100. For
        // example, 366,150 renders as 0d 1h 1m 1s with 50 left over.
        val days = durationPassed / (1000 * 60 * 60 * 24 / 10)
        val hours = (durationPassed % (1000 * 60 * 60 * 24 / 10)) / (1000 * 60 * 60 / 10)
        val minutes = (durationPassed % (1000 * 60 * 60 / 10)) / (1000 * 60 / 10)
        val seconds = (durationPassed % (1000 * 60 / 10)) / (1000 / 10)
        // The remainder of hundredths, 0 to 99, is what fills {milliseconds}.
        val milliseconds = durationPassed % (1000 / 10)

        // The template is chosen per call, so pausing switches the look on the next frame.
        var displayingMessage = if(isRunning()) actionBarMessageRunning else actionBarMessagePaused

        mapOf(
            "{days}" to days.toString(),
            "{hours}" to hours.toString(),
            "{minutes}" to minutes.toString(),
            "{seconds}" to seconds.toString(),
            "{milliseconds}" to milliseconds.toString(),
            "{phase}" to animationPhase.toString()
        ).forEach { (placeholder, replacement) ->
            displayingMessage = displayingMessage.replace(placeholder, replacement)
        }

        return displayingMessage
    }

    /**
     * Sums every number-unit pair found anywhere in the text and ignores other characters: "1h30m"
     * gives 360,000 + 180,000 = 540,000 hundredths, and "1h junk" gives 360,000. It returns null
     * when nothing matches or a number doesn't fit a Long. It also returns null when the total
     * comes out negative.
     */
    internal fun toDuration(time: String): Long? {
        val regex = Regex("(\\d+)([dhms])")
        var totalHundredths: Long? = null
        regex.findAll(time).forEach { match ->
            val (value, unit) = match.destructured
            val amount = value.toLongOrNull() ?: return null
            totalHundredths = (totalHundredths ?: 0L) + when (unit) {
                "d" -> amount * 24 * 60 * 60 * 100
                "h" -> amount * 60 * 60 * 100
                "m" -> amount * 60 * 100
                "s" -> amount * 100
                else -> return null
            }
        }
        return totalHundredths?.takeIf { it >= 0L }
    }
    /**
     * Looks up the key as a translated, prefixed COMMAND message for this player and sends it
     * parsed to a component.
     */
    internal fun sendStringConfigMessage(player: Player, key: String) {
        player.sendMessage(TextParser.toComponentWithColors(ConfigAccessor.getTranslatedPrefixed(
            key,
            player.getBasedPlayer(),
            ConfigAccessor.TranslatedConfigLocation.COMMAND
        )))
    }

    /**
     * The tree is built and registered while the enhancement is constructed, not on activation, so
     * the command exists even when deactivated; that is why each executor checks isActivated.
     */
    private val timerCommand = CommandTree("timer")
        .withPermission("basedchallenges.timer")
        .then(LiteralArgument.of("reset")
            .setOptional(false)
            .executesPlayer(PlayerCommandExecutor { sender, args ->
                if (!isActivated()) {
                    sendStringConfigMessage(sender, "timer.not_activated")
                    SoundManager.FAILURE.play(sender)
                    return@PlayerCommandExecutor
                }
                durationPassed = 0L
                sendStringConfigMessage(sender, "timer.reset")
                SoundManager.SUCCESS.play(sender)
            }))
        .then(LiteralArgument.of("set")
            .setOptional(false)
            .then(GreedyStringArgument("time")
                .setOptional(false)
                .executesPlayer(PlayerCommandExecutor { sender, args ->
                    if (!isActivated()) {
                        sendStringConfigMessage(sender, "timer.not_activated")
                        SoundManager.FAILURE.play(sender)
                        return@PlayerCommandExecutor
                    }
                    // The greedy argument takes the rest of the command line, so spaced input such
                    // as "1h 30m" also parses.
                    val duration = toDuration(args.get("time").toString())
                    if (duration != null) {
                        durationPassed = duration
                        sendStringConfigMessage(sender, "timer.set")
                        SoundManager.SUCCESS.play(sender)
                    } else {
                        sendStringConfigMessage(sender, "timer.invalid_time")
                        SoundManager.FAILURE.play(sender)
                    }
                })))
        .then(LiteralArgument.of("direction")
            .setOptional(false)
            .then(MultiLiteralArgument("newDirection", "up", "down")
                .setOptional(false)
                .executesPlayer(PlayerCommandExecutor { sender, args ->
                    if (!isActivated()) {
                        sendStringConfigMessage(sender, "timer.not_activated")
                        SoundManager.FAILURE.play(sender)
                        return@PlayerCommandExecutor
                    }
                    // The literal argument only admits "up" or "down", so anything not "up" means
                    // counting down.
                    countingUp = args.get("newDirection") == "up"
                    sendStringConfigMessage(sender, "timer.direction")
                    SoundManager.SUCCESS.play(sender)
                })))
        .register()

}

/*
 * Tracks whether a game is running and ends rounds with a broadcast. start and stop toggle
 * isRunning and start or stop the activated content of the challenge, objective and enhancement
 * managers in that order. completeObjective and failedChallenge first stop the game, then send
 * each online player the configured lines in that player's own translation, filled in with the
 * content name, the world seed and the player who triggered the end. Each message line is paired
 * with a success or failure sound.
 */
package dev.ixribex.basedchallenges.game

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.content.challenge.ChallengeManager
import dev.ixribex.basedchallenges.content.enhancements.EnhancementManager
import dev.ixribex.basedchallenges.content.objective.Objective
import dev.ixribex.basedchallenges.content.objective.ObjectiveManager
import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.content.ContentUtils.getLanguageName
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import org.bukkit.Bukkit
import org.bukkit.entity.Player

object GameManager {

    /**
     * Only start and stop change this flag, so outside code can read it but not set it.
     */
    var isRunning: Boolean = false
        private set

    fun start() {
        // The early return means a second start does not start the managers' content twice; stop
        // uses the same guard in reverse.
        if (isRunning) return
        isRunning = true

        ChallengeManager.startActivatedContent()
        ObjectiveManager.startActivatedContent()
        EnhancementManager.startActivatedContent()
    }

    fun stop() {
        if (!isRunning) return
        isRunning = false

        ChallengeManager.stopActivatedContent()
        ObjectiveManager.stopActivatedContent()
        EnhancementManager.stopActivatedContent()
    }

    fun completeObjective(objective: Objective, completingPlayer: Player) {

        // The game is stopped before any message goes out. If it was already stopped, stop returns
        // at once but the messages are still sent.
        stop()

        Bukkit.getOnlinePlayers().forEach {

            val basedPlayer = it.getBasedPlayer()
            // The format and the config are looked up inside the loop because the translation
            // depends on each recipient's language.
            val messageFormat = ConfigAccessor.getTranslated("default.message_format", basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE)

            val translatedConfig = ConfigAccessor.getTranslatedConfig("objective", basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.GAME)
            // Each configured line is put into the format at {message}, so a format "[X]
            // {message}" and a line "Done: {objective}" give "[X] Done: {objective}". A missing
            // key gives an empty list, so that player gets no message and no sound.
            val message = translatedConfig.yamlConfiguration.getStringList("completed_message")
                .map { one -> messageFormat.replace("{message}", one) }

            message.forEach { oneLine ->
                var finalMessage = oneLine
                finalMessage = finalMessage.replace("{objective}", getLanguageName(objective, basedPlayer))
                // The seed comes from the world of the player who completed the objective, not
                // from the recipient's world.
                finalMessage = finalMessage.replace("{seed}", completingPlayer.world.seed.toString())
                finalMessage = finalMessage.replace("{player}", completingPlayer.name)

                it.sendMessage(finalMessage.toComponentWithColors())
                // The sound plays once for each line, so three configured lines play it three
                // times.
                SoundManager.SUCCESS.play(it)
            }
        }
    }

    /**
     * Follows the same steps as completeObjective, but reads failed_message from the challenge
     * config, fills {challenge} and plays the failure sound.
     */
    fun failedChallenge(challenge: Challenge, failingPlayer: Player) {
        stop()
        Bukkit.getOnlinePlayers().forEach {
            val basedPlayer = it.getBasedPlayer()
            val messageFormat = ConfigAccessor.getTranslated("default.message_format", basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE)

            val translatedConfig = ConfigAccessor.getTranslatedConfig("challenge", basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.GAME)
            val message = translatedConfig.yamlConfiguration.getStringList("failed_message")
                .map { one -> messageFormat.replace("{message}", one) }

            message.forEach { oneLine ->
                var finalMessage = oneLine
                finalMessage = finalMessage.replace("{challenge}", getLanguageName(challenge, basedPlayer))
                finalMessage = finalMessage.replace("{seed}", failingPlayer.world.seed.toString())
                finalMessage = finalMessage.replace("{player}", failingPlayer.name)

                it.sendMessage(finalMessage.toComponentWithColors())
                SoundManager.FAILURE.play(it)
            }
        }
    }
}

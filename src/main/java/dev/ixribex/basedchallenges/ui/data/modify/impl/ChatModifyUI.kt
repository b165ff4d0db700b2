/*
 * Lets a player set a persistent value by typing it in chat, with a one-minute limit. `open` sends
 * a prompt showing the current value and starts a repeating countdown title. It then waits for one
 * chat reply; `handleChatEvent` receives either the message or null, and cancels the title task
 * first. A reply that `setValue` rejects ends as invalid input, a null reply as a timeout. Every
 * outcome reports back through `doneConsumer` with a `DataModifiedEvent`.
 */
package dev.ixribex.basedchallenges.ui.data.modify.impl

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.data.modify.DataModifiedEvent
import dev.ixribex.basedchallenges.ui.data.modify.DataModifyInterface
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedutils.input.PlayerInput
import dev.ixribex.basedutils.textparser.TextParser

import io.papermc.paper.event.player.AsyncChatEvent

import java.time.Duration

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import net.kyori.adventure.title.Title

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin

object ChatModifyUI : DataModifyInterface<Any> {

    /**
     * Time limit in seconds. It is used both as the chat-input timeout and as the starting number
     * of the countdown title.
     */
    private const val TIME_TO_RESPOND = 60L

    override fun open(
        persistentData: PersistentData<Any>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<Any>) -> Unit
    ) {
        // When `getPlayer` yields null, nothing is shown and `doneConsumer` is never called for
        // this request.
        val player = basedPlayer.getPlayer() ?: return
        // Closes any open menu so the player can open the chat box and type.
        player.closeInventory()

        sendInitialMessage(player, basedPlayer, persistentData)

        // The task id is kept so the chat callback can stop the countdown.
        val titleTask = scheduleTitleUpdate(player, basedPlayer)

        PlayerInput.getChatInput(player, Duration.ofSeconds(TIME_TO_RESPOND)) { chatEvent ->
            Bukkit.getScheduler().cancelTask(titleTask)
            handleChatEvent(chatEvent, player, persistentData, basedPlayer, doneConsumer)
        }
    }

    private fun sendInitialMessage(player: Player, basedPlayer: BasedPlayer, persistentData: PersistentData<Any>) {
        val message = ConfigAccessor.getTranslatedPrefixed(
            "data.modify.chat.send_new_value",
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.INTERFACE
        ).replace("{value}", persistentData.currentValue.toString())

        player.sendMessage(TextParser.toComponentWithColors(message))
    }

    private fun scheduleTitleUpdate(player: Player, basedPlayer: BasedPlayer): Int {
        // Captured and mutated by the runnable below; it counts how many times the title has been
        // shown.
        var timePassed = 0

        // Refreshes the countdown title once per second
        return Bukkit.getScheduler().scheduleSyncRepeatingTask(
            JavaPlugin.getProvidingPlugin(BasedChallenges::class.java),
            Runnable {
                // On the first run this is 60 - 0 = 60, then 59 one second later. After 60 runs it
                // stays at 0 because of `coerceAtLeast`, if input has not ended by then.
                val timeRemaining = (TIME_TO_RESPOND - timePassed).coerceAtLeast(0).toInt()
                val title = createTitle(basedPlayer, timeRemaining)

                player.showTitle(title)
                timePassed++
            },
            0,
            20
        )
    }

    private fun createTitle(basedPlayer: BasedPlayer, timeRemaining: Int): Title {
        val topString = getTitlePart(basedPlayer, "data.modify.chat.title.top", timeRemaining)
        val bottomString = getTitlePart(basedPlayer, "data.modify.chat.title.bottom", timeRemaining)

        // The title fades in instantly and stays two seconds. The task refreshes it every 20
        // ticks, so each new title replaces the last before it disappears.
        return Title.title(
            TextParser.toComponentWithColors(topString),
            TextParser.toComponentWithColors(bottomString),
            Title.Times.times(Duration.ZERO, Duration.ofSeconds(2), Duration.ZERO)
        )
    }

    private fun getTitlePart(basedPlayer: BasedPlayer, key: String, timeRemaining: Int): String {
        return ConfigAccessor.getTranslated(
            key,
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.INTERFACE
        ).replace("{timeRemaining}", timeRemaining.toString())
    }

    private fun handleChatEvent(
        chatEvent: AsyncChatEvent?,
        player: Player,
        persistentData: PersistentData<Any>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<Any>) -> Unit
    ) {

        // A null event is treated as the player not answering in time.
        if (chatEvent == null) {
            notifyTimeout(player, basedPlayer, persistentData, doneConsumer)
            return
        }

        // Serialises to plain text, so any formatting in the message is dropped and only the typed
        // characters reach `setValue`.
        val newValue = PlainTextComponentSerializer.plainText().serialize(chatEvent.message())
        val oldValue = persistentData.currentValue

        // `setValue` reports whether the text was accepted; a false result is handled as invalid
        // input.
        val valueChanged = persistentData.setValue(newValue)

        if (!valueChanged) {
            notifyInvalidInput(player, basedPlayer, doneConsumer, oldValue)
            return
        }

        notifySuccess(player, basedPlayer, persistentData, doneConsumer, oldValue)
    }

    private fun notifyTimeout(
        player: Player,
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<Any>,
        doneConsumer: (DataModifiedEvent<Any>) -> Unit
    ) {
        val message = ConfigAccessor.getTranslatedPrefixed(
            "data.modify.chat.input_timed_out",
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.INTERFACE
        )

        SoundManager.FAILURE.play(player)
        player.sendMessage(TextParser.toComponentWithColors(message))
        // No change happened, so both values are the current value and the flag is true. The flag
        // is also true for invalid input and false only on success.
        doneConsumer.invoke(DataModifiedEvent(persistentData.currentValue, persistentData.currentValue, true))
    }

    private fun notifyInvalidInput(
        player: Player,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<Any>) -> Unit,
        oldValue: Any
    ) {
        val message = ConfigAccessor.getTranslatedPrefixed(
            "data.modify.chat.invalid_input",
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.INTERFACE
        )

        player.sendMessage(TextParser.toComponentWithColors(message))
        doneConsumer.invoke(DataModifiedEvent(oldValue, oldValue, true))
    }

    private fun notifySuccess(
        player: Player,
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<Any>,
        doneConsumer: (DataModifiedEvent<Any>) -> Unit,
        oldValue: Any
    ) {
        val message = ConfigAccessor.getTranslatedPrefixed(
            "data.modify.chat.successfully_changed",
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.INTERFACE
        )

        SoundManager.SUCCESS.play(player)
        player.sendMessage(TextParser.toComponentWithColors(message))
        // `oldValue` was read before `setValue`, so the event carries the previous value alongside
        // the newly stored one.
        doneConsumer.invoke(DataModifiedEvent(oldValue, persistentData.currentValue, false))
    }
}

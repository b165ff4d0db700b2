/*
 * Shows a paged six-row inventory where a player edits a list held in a PersistentData, with one
 * item per entry and an add button after the last entry. Edits never touch modifiedData here:
 * removing an entry or adding one through chat builds a new working copy (cachedList) and reopens
 * the whole interface with it, and the copy is finally passed to the confirm item. Adding closes
 * the inventory, starts a countdown title, and waits for chat input. The input is appended to the
 * list's string form, checked with isValidValue, and parsed back with asValidType.
 */
package dev.ixribex.basedchallenges.ui.data.modify.impl

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigAccessor.TranslatedConfigLocation
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.UIMethods
import dev.ixribex.basedchallenges.ui.data.modify.DataModifiedEvent
import dev.ixribex.basedchallenges.ui.data.modify.DataModifyInterface
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.ComponentExtensions.Companion.toPlainText
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toSnakeCase
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toTitleCase
import dev.ixribex.basedutils.input.PlayerInput
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.inventory.item.modification.impl.SoundModification
import dev.ixribex.basedutils.inventory.multipage.MultiPageBuilder
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import io.papermc.paper.event.player.AsyncChatEvent
import java.time.Duration
import net.kyori.adventure.title.Title
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin

/**
 * A stateless singleton, so every open call builds its own pages and handlers from the list passed
 * in.
 */
object ListModifyUI : DataModifyInterface<List<Any>>, UIMethods {

    private val inventorySize = InventorySize.SIX_ROWS
    /**
     * Equals the 21 slots in entrySlots, so one chunk fills exactly one page.
     */
    private const val ITEMS_PER_PAGE = 21
    /**
     * Seconds, used both as the chat input timeout and as the countdown's starting value.
     */
    private const val TIME_TO_RESPOND = 60L
    /**
     * Three rows of seven slots with the border columns left out: 10 to 16, 19 to 25 and 28 to 34.
     */
    private val entrySlots = listOf(10..16, 19..25, 28..34).flatMap { it.toList() }

    override fun open(
        persistentData: PersistentData<List<Any>>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<List<Any>>) -> Unit
    ) {
        // The first opening leaves cachedList at its default, so the working copy starts as the
        // stored currentValue.
        openInventory(persistentData, basedPlayer, doneConsumer)
    }

    private fun openInventory(
        modifiedData: PersistentData<List<Any>>,
        basedPlayer: BasedPlayer,
        doneResponse: (DataModifiedEvent<List<Any>>) -> Unit,
        cachedList: List<Any> = modifiedData.currentValue
    ) {
        // A fresh builder on every reopen means pages and click handlers always close over the
        // newest working copy.
        val multiPageBuilder = MultiPageBuilder()
        createInventories(modifiedData, multiPageBuilder, basedPlayer, doneResponse, cachedList)
        multiPageBuilder.openInventory(basedPlayer.uuid)
    }

    private fun createInventories(
        modifiedData: PersistentData<List<Any>>,
        multiPageBuilder: MultiPageBuilder,
        basedPlayer: BasedPlayer,
        doneResponse: (DataModifiedEvent<List<Any>>) -> Unit,
        cachedList: List<Any>
    ) {
        // cachedList must not be empty, because with no chunks last() below throws. The removal
        // handler never lets the list drop under one entry. For example, 21 entries give one full
        // chunk, so extraPage is true and pageAmount is 2. With 22 entries the chunks are 21 and
        // 1, there is no extra page, and the add button sits beside the single entry on page 2.
        val entriesPerPage = cachedList.chunked(ITEMS_PER_PAGE)
        // Only the last chunk can have free slots, and this flag makes sure only one add button is
        // placed across all pages.
        var hasAddedNewEntryButton = false
        // A full last page leaves no room for the add button, so it goes on an extra page
        val extraPage = entriesPerPage.last().size == ITEMS_PER_PAGE
        // For example, 5 entries make one chunk of 5, so there is no extra page and pageAmount is
        // 1.
        val pageAmount = entriesPerPage.size + if (extraPage) 1 else 0

        entriesPerPage.forEachIndexed { index, entries ->
            val inventoryBuilder = createBaseInventory(basedPlayer, inventorySize, 39, 41)

            // The first page has no previous button, so slot 39 gets a filler item instead.
            if (index > 0 && pageAmount > 1) {
                multiPageBuilder.addButton(39, index, getPreviousPageButton(basedPlayer))
            } else {
                addFillerItems(inventoryBuilder, inventorySize, basedPlayer, 39)
            }

            // With an extra page, the last entry page still satisfies index < pageAmount - 1, so
            // it gets a next button leading to the add page.
            if (index < pageAmount - 1 && pageAmount > 1) {
                multiPageBuilder.addButton(41, index, getNextPageButton(basedPlayer))
            } else {
                addFillerItems(inventoryBuilder, inventorySize, basedPlayer, 41)
            }

            entrySlots.forEachIndexed { loopIndex, slot ->
                val entry = entries.getOrNull(loopIndex) ?: run {
                    if (!hasAddedNewEntryButton && !extraPage) {
                        addAddEntryButton(inventoryBuilder, basedPlayer, slot, modifiedData, doneResponse, cachedList)
                        hasAddedNewEntryButton = true
                    }
                    // Acts like continue, so later empty slots are left as the base inventory made
                    // them.
                    return@forEachIndexed
                }

                addEntryItem(inventoryBuilder, entry, cachedList, slot, basedPlayer, doneResponse, modifiedData)
            }

            // Every page, including the extra page below, carries the back and confirm buttons in
            // slots 37 and 43.
            addActionButtons(basedPlayer, inventoryBuilder, modifiedData, doneResponse, cachedList)
            multiPageBuilder.addPage(inventoryBuilder)
        }

        if (extraPage) {
            val inventoryBuilder = createBaseInventory(basedPlayer, inventorySize, 39, 41)
            // The extra page's index is pageAmount - 1, which is the same as entriesPerPage.size,
            // because buttons are registered by page index.
            multiPageBuilder.addButton(39, pageAmount - 1, getPreviousPageButton(basedPlayer))
            addFillerItems(inventoryBuilder, inventorySize, basedPlayer, 41)
            addAddEntryButton(
                inventoryBuilder,
                basedPlayer,
                entrySlots.first(),
                modifiedData,
                doneResponse,
                cachedList
            )
            addActionButtons(basedPlayer, inventoryBuilder, modifiedData, doneResponse, cachedList)
            multiPageBuilder.addPage(inventoryBuilder)
        }

    }

    private fun addAddEntryButton(
        inventoryBuilder: InventoryBuilder,
        basedPlayer: BasedPlayer,
        slot: Int,
        modifiedData: PersistentData<List<Any>>,
        doneResponse: (DataModifiedEvent<List<Any>>) -> Unit,
        cachedList: List<Any>
    ) {
        val addNewEntryItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig("data", basedPlayer, TranslatedConfigLocation.INTERFACE),
            basedPlayer,
            "modify.list.add_new_entry"
        ) { event: InventoryClickEvent ->
            val player = event.whoClicked as Player
            // The returned task id is kept so the countdown can be cancelled as soon as the chat
            // callback runs.
            val task = scheduleTitleUpdate(player)

            // The inventory is closed first so the player can type in chat.
            player.closeInventory()
            sendInitialMessage(player, basedPlayer)

            PlayerInput.getChatInput(
                player,
                Duration.ofSeconds(TIME_TO_RESPOND)
            ) { chatEvent ->
                Bukkit.getScheduler().cancelTask(task)
                handleChatEvent(chatEvent, player, basedPlayer, doneResponse, modifiedData, cachedList)
            }
        }.apply {
            getModification(SoundModification::class.java).addSound(
                SoundModification.ItemSound(SoundManager.CLICK.sound)
            )
        }

        inventoryBuilder.item(slot, addNewEntryItem)
    }

    private fun handleChatEvent(
        event: AsyncChatEvent?,
        player: Player,
        basedPlayer: BasedPlayer,
        doneResponse: (DataModifiedEvent<List<Any>>) -> Unit,
        modifiedData: PersistentData<List<Any>>,
        cachedList: List<Any>
    ) {
        // A null event is handled as no reply within TIME_TO_RESPOND, and the interface reopens
        // with the unchanged copy.
        if (event == null) {
            notifyTimeout(player, basedPlayer, modifiedData, doneResponse, cachedList)
            return
        }

        // Appends the new entry to the list's string form so it can be validated and parsed
        var addedList = cachedList.toString()
        addedList = addedList.replace("]", "")

        // The chat text is made plain, passed through toSnakeCase with these flags, and then
        // uppercased before it is appended.
        val message = event.message().toPlainText().toSnakeCase(false, false, false, true).uppercase()

        addedList += ", $message]"

        // On invalid input the new entry is dropped and the previous copy is shown again.
        if (!modifiedData.isValidValue(addedList)) {
            notifyInvalidInput(player, basedPlayer, modifiedData, doneResponse, cachedList)
            return
        }

        notifySuccess(player, basedPlayer)
        // The !! relies on asValidType returning a value for any string that isValidValue accepted
        // just above.
        openInventory(
            modifiedData,
            basedPlayer,
            doneResponse,
            modifiedData.asValidType(addedList)!!
        )
    }

    private fun notifyTimeout(
        player: Player,
        basedPlayer: BasedPlayer,
        modifiedData: PersistentData<List<Any>>,
        doneResponse: (DataModifiedEvent<List<Any>>) -> Unit,
        cachedList: List<Any>
    ) {
        // Plays the failure sound, tells the player the input timed out, and reopens with the copy
        // that existed before the add click.
        SoundManager.FAILURE.play(player)
        player.sendMessage(
            ConfigAccessor.getTranslatedPrefixed(
                "data.modify.list.add_new_entry_messages.input_timed_out",
                basedPlayer, TranslatedConfigLocation.INTERFACE
            ).toComponentWithColors()
        )
        openInventory(modifiedData, basedPlayer, doneResponse, cachedList)
    }

    private fun notifyInvalidInput(
        player: Player,
        basedPlayer: BasedPlayer,
        modifiedData: PersistentData<List<Any>>,
        doneResponse: (DataModifiedEvent<List<Any>>) -> Unit,
        cachedList: List<Any>
    ) {
        // Like notifyTimeout, but with the invalid-input message.
        SoundManager.FAILURE.play(player)
        player.sendMessage(
            ConfigAccessor.getTranslatedPrefixed(
                "data.modify.list.add_new_entry_messages.invalid_input",
                basedPlayer, TranslatedConfigLocation.INTERFACE
            ).toComponentWithColors()
        )
        openInventory(modifiedData, basedPlayer, doneResponse, cachedList)
    }

    private fun notifySuccess(player: Player, basedPlayer: BasedPlayer) {
        SoundManager.SUCCESS.play(player)
        player.sendMessage(
            ConfigAccessor.getTranslatedPrefixed(
                "data.modify.list.add_new_entry_messages.successfully_changed",
                basedPlayer, TranslatedConfigLocation.INTERFACE
            ).toComponentWithColors()
        )
    }

    private fun sendInitialMessage(player: Player, basedPlayer: BasedPlayer) {
        player.sendMessage(
            ConfigAccessor.getTranslatedPrefixed(
                "data.modify.list.add_new_entry_messages.send_new_value",
                basedPlayer, TranslatedConfigLocation.INTERFACE
            ).toComponentWithColors()
        )
    }

    /**
     * Runs on the main thread every 20 ticks (one second), starting with no delay, and returns the
     * scheduler task id.
     */
    private fun scheduleTitleUpdate(player: Player): Int {
        // Each call gets its own counter, captured by the lambda, which goes up once per run.
        var timePassed = 0
        return Bukkit.getScheduler().scheduleSyncRepeatingTask(
            JavaPlugin.getProvidingPlugin(BasedChallenges::class.java),
            {
                // For example, on the 46th run timePassed is 45, so 15 is shown, and the value is
                // clamped at 0 if the task runs past the timeout.
                val timeRemaining = (TIME_TO_RESPOND - timePassed).coerceAtLeast(0).toInt()
                val title = createTitle(player.getBasedPlayer(), timeRemaining)
                player.showTitle(title)
                timePassed++
            },
            0L,
            20L
        )
    }

    /**
     * Shows with no fade in and stays for 2 seconds, and since it is re-sent every second it stays
     * on screen until the task is cancelled.
     */
    private fun createTitle(basedPlayer: BasedPlayer, timeRemaining: Int): Title {
        val topString = getTitlePart(basedPlayer, "data.modify.list.add_new_entry_messages.title.top", timeRemaining)
        val bottomString =
            getTitlePart(basedPlayer, "data.modify.list.add_new_entry_messages.title.bottom", timeRemaining)
        return Title.title(
            topString.toComponentWithColors(),
            bottomString.toComponentWithColors(),
            Title.Times.times(Duration.ZERO, Duration.ofSeconds(2L), Duration.ZERO)
        )
    }

    private fun getTitlePart(basedPlayer: BasedPlayer, key: String, timeRemaining: Int): String {
        // Only the {timeRemaining} placeholder is filled in, using the plain number of seconds.
        return ConfigAccessor.getTranslated(key, basedPlayer, TranslatedConfigLocation.INTERFACE)
            .replace("{timeRemaining}", timeRemaining.toString())
    }

    private fun addEntryItem(
        inventoryBuilder: InventoryBuilder,
        entry: Any,
        cachedList: List<Any>,
        slot: Int,
        basedPlayer: BasedPlayer,
        doneResponse: (DataModifiedEvent<List<Any>>) -> Unit,
        modifiedData: PersistentData<List<Any>>
    ) {
        // Clicking an entry removes it from the working copy and rebuilds the interface.
        inventoryBuilder.item(slot, IdentifiableItem(getEntryItem(entry, basedPlayer)).apply {
            getModification(ClickModification::class.java).addClickHandler { clickEvent ->
                // The list must keep at least one entry
                if (cachedList.size == 1) {
                    // The click fails with a sound and no change, which keeps the non-empty list
                    // that createInventories depends on.
                    SoundManager.FAILURE.play(clickEvent.whoClicked)
                    return@addClickHandler
                }

                SoundManager.SUCCESS.play(clickEvent.whoClicked)
                // The copy is made first, because every handler on every page shares the same
                // cachedList instance.
                val newCachedList = cachedList.toMutableList()
                // remove deletes the first element equal to entry, so with duplicate values one of
                // them disappears.
                newCachedList.remove(entry)
                openInventory(modifiedData, basedPlayer, doneResponse, newCachedList)
            }
        })
    }

    private fun getEntryItem(entry: Any, basedPlayer: BasedPlayer): ItemStack {
        // The config item is built with a no-op click handler, since addEntryItem wraps the stack
        // in its own IdentifiableItem.
        val entryItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig("data", basedPlayer, TranslatedConfigLocation.INTERFACE),
            basedPlayer,
            "modify.list.entry"
        ) {}.itemStack

        // The name is replaced with the translated template, with {name} set to the entry's text
        // in title case.
        entryItem.editMeta {
            it.displayName(
                ConfigAccessor.getTranslated(
                    "data.modify.list.entry.name",
                    basedPlayer, TranslatedConfigLocation.INTERFACE
                ).replace("{name}", entry.toString().toTitleCase()).toComponentWithColors()
            )
        }

        return entryItem
    }

    private fun addActionButtons(
        basedPlayer: BasedPlayer,
        inventoryBuilder: InventoryBuilder,
        modifiedData: PersistentData<List<Any>>,
        doneResponse: (DataModifiedEvent<List<Any>>) -> Unit,
        cachedList: List<Any>
    ) {
        // Only the confirm item receives the working copy, while the back item gets just the
        // stored data and the callback.
        val exitItem = getBackItem(basedPlayer, modifiedData, doneResponse)
        val saveItem = getConfirmItem(basedPlayer, modifiedData, doneResponse, cachedList)
        inventoryBuilder.item(37, exitItem)
        inventoryBuilder.item(43, saveItem)
    }
}

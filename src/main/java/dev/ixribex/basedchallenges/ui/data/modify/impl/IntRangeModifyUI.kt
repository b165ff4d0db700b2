/*
 * Lets a player edit an IntRange in a five-row menu with separate plus and minus buttons for the
 * lower and upper bound, plus back, confirm and a display of the pending range. The pending range
 * lives only in the cachedValue argument. Each accepted click builds a new IntRange with one bound
 * moved and reopens the whole menu with it. Every handler acts on the range of the menu it was
 * built for. Each candidate is validated by persistentData.isValidValue on the range's text form
 * before anything changes. Only the confirm item is handed the pending range.
 */
package dev.ixribex.basedchallenges.ui.data.modify.impl

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.data.modify.DataModifiedEvent
import dev.ixribex.basedchallenges.ui.data.modify.DataModifyInterface
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import org.bukkit.event.inventory.ClickType

object IntRangeModifyUI: DataModifyInterface<IntRange> {

    override fun open(
        persistentData: PersistentData<IntRange>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<IntRange>) -> Unit
    ) {
        // Uses the default cachedValue, so opening always starts from the stored currentValue and
        // not from unconfirmed edits.
        openInventory(persistentData, basedPlayer, doneConsumer)
    }

    /**
     * Builds one snapshot of the menu for cachedValue; every accepted bound change calls this
     * again, replacing the player's open inventory.
     */
    private fun openInventory(
        persistentData: PersistentData<IntRange>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<IntRange>) -> Unit,
        cachedValue: IntRange = persistentData.currentValue
    ) {
        val inventoryBuilder = createBaseInventory(basedPlayer, InventorySize.FIVE_ROWS)

        addActions(inventoryBuilder, basedPlayer, persistentData, doneConsumer, cachedValue)

        inventoryBuilder.openInventory(basedPlayer.uuid)
    }

    private fun addActions(
        inventoryBuilder: InventoryBuilder,
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<IntRange>,
        doneConsumer: (DataModifiedEvent<IntRange>) -> Unit,
        cachedValue: IntRange,
    ) {
        val increaseLowerItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            basedPlayer,
            "modify.int_range.increase_lower",
        ) {
            // A shift-click moves the bound by 10 and any other click by 1.
            val amount = getAmount(it.click)

            // Only the first bound moves here. From 1..5 a normal click gives 2..5, and a
            // shift-click gives 11..5, which Kotlin treats as an empty range but still prints as
            // "11..5".
            val newValue = IntRange(cachedValue.first + amount, cachedValue.last)

            // Validation receives the range as text in the "first..last" form, so whether a
            // crossed range like "11..5" is refused depends on isValidValue. On refusal only the
            // failure sound plays and the current menu stays.
            if (!persistentData.isValidValue(newValue.toString())) {
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@getTranslatedItem
            }

            // Reopening with newValue is how the edit becomes visible; persistentData.currentValue
            // is not written by any of these handlers.
            openInventory(
                persistentData,
                basedPlayer,
                doneConsumer,
                newValue
            )
            it.whoClicked.playSound(SoundManager.INCREASE.sound)
        }

        val decreaseLowerItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            basedPlayer,
            "modify.int_range.decrease_lower",
        ) {
            val amount = getAmount(it.click)

            // From 1..5 a normal click proposes 0..5; Int subtraction wraps on overflow, so the
            // check sees the wrapped bound.
            val newValue = IntRange(cachedValue.first - amount, cachedValue.last)

            if (!persistentData.isValidValue(newValue.toString())) {
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@getTranslatedItem
            }

            openInventory(
                persistentData,
                basedPlayer,
                doneConsumer,
                newValue
            )
            it.whoClicked.playSound(SoundManager.DECREASE.sound)
        }

        val increaseUpperItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            basedPlayer,
            "modify.int_range.increase_upper",
        ) {
            val amount = getAmount(it.click)

            // Only the upper bound moves: from 1..5 a shift-click proposes 1..15.
            val newValue = IntRange(cachedValue.first, cachedValue.last + amount)

            if (!persistentData.isValidValue(newValue.toString())) {
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@getTranslatedItem
            }

            openInventory(
                persistentData,
                basedPlayer,
                doneConsumer,
                newValue
            )
            it.whoClicked.playSound(SoundManager.INCREASE.sound)
        }

        val decreaseUpperItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            basedPlayer,
            "modify.int_range.decrease_upper",
        ) {
            val amount = getAmount(it.click)

            // Lowering the upper bound can push it under the lower one, for example 1..5
            // shift-clicked becomes "1..-5". That candidate is refused only if isValidValue
            // refuses it.
            val newValue = IntRange(cachedValue.first, cachedValue.last - amount)

            if (!persistentData.isValidValue(newValue.toString())) {
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@getTranslatedItem
            }

            openInventory(
                persistentData,
                basedPlayer,
                doneConsumer,
                newValue
            )
            it.whoClicked.playSound(SoundManager.DECREASE.sound)
        }

        // The back item gets no pending range, while the confirm item below is given cachedValue.
        val backItem = getBackItem(basedPlayer, persistentData, doneConsumer)
        val confirmItem = getConfirmItem(basedPlayer, persistentData, doneConsumer, cachedValue)
        val currentRangeItem = getCurrentValueItem(basedPlayer, cachedValue)

        // In a nine-wide grid, the lower-bound buttons sit at 12 and 30 and the upper-bound
        // buttons at 14 and 32, above and below the centre display at 22, with back at 19 and
        // confirm at 25.
        inventoryBuilder.item(12, increaseLowerItem)
        inventoryBuilder.item(14, increaseUpperItem)
        inventoryBuilder.item(19, backItem)
        inventoryBuilder.item(22, currentRangeItem)
        inventoryBuilder.item(25, confirmItem)
        inventoryBuilder.item(30, decreaseLowerItem)
        inventoryBuilder.item(32, decreaseUpperItem)
    }

    /**
     * Duplicates IntModifyUI's step rule: 10 for either shift-click and 1 otherwise, so changing
     * one does not change the other.
     */
    private fun getAmount(clickType: ClickType): Int {
        return when (clickType) {
            ClickType.SHIFT_LEFT, ClickType.SHIFT_RIGHT -> 10
            else -> 1
        }
    }

}

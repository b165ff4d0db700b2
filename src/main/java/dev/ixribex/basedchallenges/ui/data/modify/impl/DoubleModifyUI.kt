/*
 * Lets a player adjust a Double setting with inventory buttons. Each increase or decrease click
 * validates a candidate value rounded to two decimals. If the value is accepted, the whole menu is
 * rebuilt around it by calling `openInventory` again with a new `cachedValue`. The working value
 * therefore lives only in the parameter passed between rebuilt menus; these two buttons never call
 * `setValue`.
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

import java.util.Locale

import org.bukkit.event.inventory.ClickType

object DoubleModifyUI : DataModifyInterface<Double> {
    override fun open(
        persistentData: PersistentData<Double>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<Double>) -> Unit
    ) {
        openInventory(persistentData, basedPlayer, doneConsumer)
    }

    /**
     * `cachedValue` defaults to the stored value, so the first open shows what is persisted. Later
     * calls pass the edited value in.
     */
    private fun openInventory(
        persistentData: PersistentData<Double>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<Double>) -> Unit,
        cachedValue: Double = persistentData.currentValue
    ) {
        val inventoryBuilder = createBaseInventory(basedPlayer, InventorySize.FIVE_ROWS)

        addActions(inventoryBuilder, basedPlayer, persistentData, doneConsumer, cachedValue)

        inventoryBuilder.openInventory(basedPlayer.uuid)
    }

    private fun addActions(
        inventoryBuilder: InventoryBuilder,
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<Double>,
        doneConsumer: (DataModifiedEvent<Double>) -> Unit,
        cachedValue: Double
    ) {
        val increaseItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            basedPlayer,
            "modify.double.increase"
        ) {
            // Example: `cachedValue` 0.2 with a shift-click adds 0.1 to give 0.30000000000000004,
            // which rounds to 0.3 before validation.
            val amount = getAmount(it.click)
            val roundedValue = roundTwoPlaces(cachedValue + amount)

            // The check uses the rounded value's string form, for example "0.3". When it fails, a
            // failure sound plays and the menu is left unchanged.
            if (!persistentData.isValidValue(roundedValue.toString())) {
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@getTranslatedItem
            }

            // A fresh menu is built with the new value so the value display and both buttons'
            // closures use it.
            openInventory(persistentData, basedPlayer, doneConsumer, roundedValue)
            it.whoClicked.playSound(SoundManager.INCREASE.sound)
        }

        val decreaseItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            basedPlayer,
            "modify.double.decrease"
        ) {
            val amount = getAmount(it.click)
            val roundedValue = roundTwoPlaces(cachedValue - amount)

            if (!persistentData.isValidValue(roundedValue.toString())) {
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@getTranslatedItem
            }

            openInventory(persistentData, basedPlayer, doneConsumer, roundedValue)
            it.whoClicked.playSound(SoundManager.DECREASE.sound)
        }

        val backItem = getBackItem(basedPlayer, persistentData, doneConsumer)
        val confirmItem = getConfirmItem(basedPlayer, persistentData, doneConsumer, cachedValue)
        val currentValueItem = getCurrentValueItem(basedPlayer, cachedValue)

        // Five rows give slots 0 to 44. The value sits in slot 22, row 2 centre, with increase
        // above it (13), decrease below it (31), back to the left (19) and confirm to the right
        // (25).
        inventoryBuilder.item(13, increaseItem)
        inventoryBuilder.item(19, backItem)
        inventoryBuilder.item(22, currentValueItem)
        inventoryBuilder.item(25, confirmItem)
        inventoryBuilder.item(31, decreaseItem)
    }

    // Step size depends on the click type
    private fun getAmount(clickType: ClickType): Double {
        // Middle click steps by 1.0 and shift-click by 0.1. Any other click, including plain left
        // or right, steps by 0.01.
        return when (clickType) {
            ClickType.MIDDLE -> 1.0
            ClickType.SHIFT_LEFT, ClickType.SHIFT_RIGHT -> 0.1
            else -> 0.01
        }
    }

    private fun roundTwoPlaces(value: Double): Double {
        return String.format(Locale.ROOT, "%.2f", value).toDouble()
    }
}

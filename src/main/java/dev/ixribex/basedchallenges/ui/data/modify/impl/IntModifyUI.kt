/*
 * Lets a player edit an Int in a five-row menu with step buttons, a back button, a confirm button
 * and a display of the pending number. The pending number is not stored in the object. Each
 * accepted click rebuilds and reopens the whole menu with the new number as cachedValue. Every
 * handler closes over the number of the menu it was built for. Only the confirm item is handed
 * that pending number.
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

object IntModifyUI: DataModifyInterface<Int> {

    override fun open(
        persistentData: PersistentData<Int>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<Int>) -> Unit,
    ) {
        // Relies on openInventory's default argument, so every fresh open starts from
        // persistentData.currentValue and not from an earlier unconfirmed edit.
        openInventory(persistentData, basedPlayer, doneConsumer)
    }

    /**
     * Renders one snapshot of the menu for cachedValue; it is called again for each accepted step,
     * so a step replaces the open inventory instead of updating it.
     */
    private fun openInventory(
        persistentData: PersistentData<Int>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<Int>) -> Unit,
        cachedValue: Int = persistentData.currentValue,
    ) {
        val inventoryBuilder = createBaseInventory(basedPlayer, InventorySize.FIVE_ROWS)

        addActions(inventoryBuilder, basedPlayer, persistentData, doneConsumer, cachedValue)

        inventoryBuilder.openInventory(basedPlayer.uuid)
    }

    private fun addActions(
        inventoryBuilder: InventoryBuilder,
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<Int>,
        doneConsumer: (DataModifiedEvent<Int>) -> Unit,
        cachedValue: Int,
    ) {
        val increaseItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            basedPlayer,
            "modify.int.increase",
        ) {
            // Shift-left and shift-right step by 10 and any other click by 1, so a shift-click on
            // 5 proposes 15.
            val amount = getAmount(it.click)

            // The candidate is checked in text form, such as "15". Int addition wraps on overflow,
            // so the check sees the wrapped number. A rejected step only plays the failure sound
            // and leaves this menu showing the old value.
            if (!persistentData.isValidValue((cachedValue + amount).toString())) {
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@getTranslatedItem
            }

            // The change takes effect only by reopening with the new value; these handlers never
            // write persistentData.currentValue.
            openInventory(
                persistentData,
                basedPlayer,
                doneConsumer,
                cachedValue + amount
            )
            it.whoClicked.playSound(SoundManager.INCREASE.sound)
        }

        val decreaseItem = getTranslatedItem(
            ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            basedPlayer,
            "modify.int.decrease",
        ) {
            val amount = getAmount(it.click)

            // This mirrors the increase check: a normal click on 0 proposes "-1", which is
            // accepted only if isValidValue allows it.
            if (!persistentData.isValidValue((cachedValue - amount).toString())) {
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@getTranslatedItem
            }

            openInventory(
                persistentData,
                basedPlayer,
                doneConsumer,
                cachedValue - amount
            )
            it.whoClicked.playSound(SoundManager.DECREASE.sound)
        }

        // The back item is given no pending value, unlike the confirm item below.
        val backItem = getBackItem(basedPlayer, persistentData, doneConsumer)
        val confirmItem = getConfirmItem(basedPlayer, persistentData, doneConsumer, cachedValue)
        val currentValueItem = getCurrentValueItem(basedPlayer, cachedValue)

        // In a nine-wide grid, slot 13 sits above the centre slot 22 and slot 31 below it, with 19
        // and 25 on either side.
        inventoryBuilder.item(13, increaseItem)
        inventoryBuilder.item(19, backItem)
        inventoryBuilder.item(22, currentValueItem)
        inventoryBuilder.item(25, confirmItem)
        inventoryBuilder.item(31, decreaseItem)
    }

    private fun getAmount(clickType: ClickType): Int {
        return when (clickType) {
            ClickType.SHIFT_LEFT, ClickType.SHIFT_RIGHT -> 10
            else -> 1
        }
    }

}

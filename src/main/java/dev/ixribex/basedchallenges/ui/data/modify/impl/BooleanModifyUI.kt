/*
 * Shows a five-row menu for editing a Boolean PersistentData value, with a toggle button that
 * flips a pending value and a confirm item built from it. Every toggle rebuilds and reopens the
 * menu with the negated value. The pending state is therefore carried only in the cachedValue
 * argument, starting from the stored value on the first opening.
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

object BooleanModifyUI : DataModifyInterface<Boolean> {

    override fun open(
        persistentData: PersistentData<Boolean>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<Boolean>) -> Unit
    ) {
        openInventory(persistentData, basedPlayer, doneConsumer)
    }

    /**
     * cachedValue defaults to the stored value only on the first call from open; toggles pass the
     * flipped value explicitly.
     */
    private fun openInventory(
        persistentData: PersistentData<Boolean>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<Boolean>) -> Unit,
        cachedValue: Boolean = persistentData.currentValue
    ) {
        val inventoryBuilder = createBaseInventory(basedPlayer, InventorySize.FIVE_ROWS)

        addActions(
            inventoryBuilder,
            basedPlayer,
            persistentData,
            doneConsumer,
            cachedValue
        )

        inventoryBuilder.openInventory(basedPlayer.uuid)
    }

    private fun addActions(
        inventoryBuilder: InventoryBuilder, basedPlayer: BasedPlayer,
        persistentData: PersistentData<Boolean>,
        doneConsumer: (DataModifiedEvent<Boolean>) -> Unit,
        cachedValue: Boolean
    ) {
        val backItem = getBackItem(basedPlayer, persistentData, doneConsumer)
        val confirmItem = getConfirmItem(basedPlayer, persistentData, doneConsumer, cachedValue)
        val currentValueItem = getCurrentValueItem(basedPlayer, cachedValue)
        // The sound reflects the new state: going from false to true plays INCREASE, and from true
        // to false plays DECREASE. The menu then reopens with the negated value, so a cached true
        // becomes false.
        val toggleStateItem = getTranslatedItem(
            configData = ConfigAccessor.getTranslatedConfig(
                name = "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            basedPlayer = basedPlayer,
            key = "modify.boolean.toggle",
            clickConsumer = {
                if (!cachedValue)
                    it.whoClicked.playSound(SoundManager.INCREASE.sound)
                else
                    it.whoClicked.playSound(SoundManager.DECREASE.sound)

                openInventory(
                    persistentData,
                    basedPlayer,
                    doneConsumer,
                    cachedValue = !cachedValue
                )
            }
        )

        // The current value sits at the top center, back and confirm on the middle row's sides,
        // and the toggle directly below the current value.
        inventoryBuilder.item(13, currentValueItem)
        inventoryBuilder.item(19, backItem)
        inventoryBuilder.item(25, confirmItem)
        inventoryBuilder.item(31, toggleStateItem)
    }
}

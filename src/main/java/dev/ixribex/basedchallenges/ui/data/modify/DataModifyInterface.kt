/*
 * Builds the shared pieces of every value-editing inventory: a titled inventory filled with
 * placeholders, plus confirm, back, current-value and generic click items, each read from the
 * player's translated interface config. An implementation's open assembles these pieces and holds
 * the value being edited itself. Only the confirm item writes that value into the PersistentData.
 * Both the confirm and back items report the outcome through doneConsumer as a DataModifiedEvent,
 * where isCanceled marks that nothing was saved.
 */
package dev.ixribex.basedchallenges.ui.data.modify

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigData
import dev.ixribex.basedchallenges.data.config.ConfigItemCreator
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.game.GameManager
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.TypeUtils
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.inventory.item.modification.impl.SoundModification
import dev.ixribex.basedutils.textparser.TextParser
import org.bukkit.event.inventory.InventoryClickEvent

/**
 * Shared logic interface for all data modify uis
 *
 * # Functions to implement
 *
 * - [open] Opens the inventory for a player
 *
 * # Must use
 *
 * - [createBaseInventory] Prepared inventory with placeholder items
 * - [getConfirmItem] Item to confirm the new value, saving it to the persistent data set
 * - [getBackItem] Item to go back to the previous inventory
 * - [getTranslatedItem] Base item which click-handling and getting its item data from the config
 *
 * # Should use
 *
 * - [getCurrentValueItem] Item displaying the current value
 *
 */
interface DataModifyInterface<T : Any> {

    /**
     * The confirm and back items built below are the ones that invoke doneConsumer, so an
     * implementation that places them gets its result through them; persistentData supplies the
     * starting value.
     */
    fun open(
        persistentData: PersistentData<T>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<T>) -> Unit
    )

    /**
     * Returns a builder that has not been opened, titled from data.modify.title; the slots in
     * excludedSlots stay empty so the caller can place its own items there.
     */
    fun createBaseInventory(
        basedPlayer: BasedPlayer,
        inventorySize: InventorySize,
        vararg excludedSlots: Int
    ): InventoryBuilder {
        val inventory = InventoryBuilder(
            inventorySize,
            TextParser.toComponentWithColors(
                ConfigAccessor.getTranslated(
                    "data.modify.title",
                    basedPlayer,
                    ConfigAccessor.TranslatedConfigLocation.INTERFACE
                )
            )
        )

        val placeholderItem = IdentifiableItem(
            ConfigItemCreator.getItemTranslated(
                ConfigAccessor.getTranslatedConfig(
                    "default",
                    basedPlayer,
                    ConfigAccessor.TranslatedConfigLocation.INTERFACE
                ),

                "placeholder"
            )
        )

        // Every slot from 0 to slotSize - 1 gets the same placeholder instance unless it is
        // excluded; for example, with a slotSize of 27 and excludedSlots 11 and 15, 25 slots are
        // filled.
        for (slot in 0..<inventorySize.slotSize) {
            if (slot in excludedSlots) continue
            inventory.item(slot, placeholderItem)
        }

        return inventory
    }

    /**
     * cachedValue is the value the editor has built up so far; it is written only when this item
     * is clicked, so edits before that click leave persistentData untouched.
     */
    fun getConfirmItem(
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<T>,
        doneConsumer: (DataModifiedEvent<T>) -> Unit,
        cachedValue: T
    ) = IdentifiableItem(
        ConfigItemCreator.getItemTranslated(
            ConfigAccessor.getTranslatedConfig(
                "default",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),

            "confirm"
        )
    ).apply {
        getModification(ClickModification::class.java).addClickHandler {
            // While a game runs, no change is allowed: the event reports the current value as both
            // old and new and is marked canceled.
            if (GameManager.isRunning) {
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                doneConsumer.invoke(
                    DataModifiedEvent(
                        persistentData.currentValue,
                        persistentData.currentValue,
                        true
                    )
                )
                return@addClickHandler
            }

            // The old value is captured before the write so the event can report the value as it
            // was before this click.
            val oldValue = persistentData.currentValue
            // The value is handed over as text through toString; a false return is reported as a
            // canceled event with the old value on both sides.
            if (!persistentData.setValue(cachedValue.toString())) {
                doneConsumer.invoke(DataModifiedEvent(oldValue, oldValue, true))
                it.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@addClickHandler
            }

            // On success the event carries cachedValue as the new value rather than re-reading
            // persistentData.
            doneConsumer.invoke(DataModifiedEvent(oldValue, cachedValue, false))
            it.whoClicked.playSound(SoundManager.CONFIRM.sound)
        }
    }

    /**
     * Never changes the data; every click reports a canceled event whose old and new value are
     * both the current one.
     */
    fun getBackItem(
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<T>,
        doneConsumer: (DataModifiedEvent<T>) -> Unit
    ) = IdentifiableItem(
        ConfigItemCreator.getItemTranslated(
            ConfigAccessor.getTranslatedConfig(
                "default",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),
            "back"
        )
    ).apply {
        getModification(ClickModification::class.java).addClickHandler {
            doneConsumer.invoke(
                DataModifiedEvent(
                    persistentData.currentValue,
                    persistentData.currentValue,
                    true
                )
            )
        }

        // The cancel sound is attached as an item sound instead of being played in the handler,
        // unlike the confirm item, whose sound depends on the outcome.
        getModification(SoundModification::class.java).addSound(
            SoundModification.ItemSound(SoundManager.CANCEL.sound)
        )
    }

    /**
     * The lore lines from modify.current.lore replace the item's lore, with {value} substituted in
     * each line.
     */
    fun getCurrentValueItem(basedPlayer: BasedPlayer, currentValue: T) = IdentifiableItem(
        ConfigItemCreator.getItemTranslated(
            ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ),

            "modify.current"
        ).apply {
            // The lore is read straight from the yaml so the placeholder can be filled per call;
            // for example, a line "Value: {value}" becomes "Value: " followed by the displayable
            // form of currentValue.
            val currentValueLore = ConfigAccessor.getTranslatedConfig(
                "data",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            ).yamlConfiguration.getStringList("modify.current.lore").map {
                TextParser.toComponentWithColors(
                    it.replace(
                        "{value}",
                        TypeUtils.getValueUserDisplayable(currentValue::class, currentValue)
                    )
                )
            }

            this.lore(currentValueLore)
        }
    )

    /**
     * Builds an item from any config section and key and forwards every click to clickConsumer,
     * for an editor's own controls.
     */
    fun getTranslatedItem(
        configData: ConfigData,
        basedPlayer: BasedPlayer,
        key: String,
        clickConsumer: (InventoryClickEvent) -> Unit
    ) = IdentifiableItem(
        ConfigItemCreator.getItemTranslated(configData, key)
    ).apply {
        getModification(ClickModification::class.java).addClickHandler {
            clickConsumer.invoke(it)
        }
    }
}

/*
 * Shows a three-row confirmation menu for resetting a PersistentData value to its initial value.
 * open builds the titled inventory and fills every slot with a placeholder. It then places the
 * back, information and confirm items over slots 11, 13 and 15 before opening the menu for the
 * player. Both buttons end by calling backConsumer, so the caller decides which screen follows;
 * only confirm calls resetToInitialValue first. The data is taken as PersistentData<*>, so the
 * menu works for any value type and shows values only through their limited string forms.
 */
package dev.ixribex.basedchallenges.ui.data.reset

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigItemCreator
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.UIMethods
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.inventory.item.modification.impl.SoundModification
import dev.ixribex.basedutils.textparser.TextParser

object PersistentDataResetUI: UIMethods {

    private val inventorySize = InventorySize.THREE_ROWS

    /**
     * The title text comes from the data.reset.title key of the player's translated interface
     * config and is parsed for color codes.
     */
    fun open(basedPlayer: BasedPlayer, persistentData: PersistentData<*>, backConsumer: () -> Unit) {
        val inventoryBuilder = InventoryBuilder(
            inventorySize,
            TextParser.toComponentWithColors(
                ConfigAccessor.getTranslated(
                    "data.reset.title",
                    basedPlayer,
                    ConfigAccessor.TranslatedConfigLocation.INTERFACE
                )
            )
        )

        // Placeholders must be added first because addActions overwrites slots 11, 13 and 15.
        // Reversing these two calls would cover the buttons with placeholders.
        addPlaceholders(inventoryBuilder, basedPlayer)
        addActions(inventoryBuilder, persistentData, basedPlayer, backConsumer)

        inventoryBuilder.openInventory(basedPlayer.uuid)
    }

    private fun addActions(
        inventoryBuilder: InventoryBuilder,
        persistentData: PersistentData<*>,
        basedPlayer: BasedPlayer,
        backConsumer: () -> Unit
    ) {
        val backButton = createBackButton(basedPlayer, backConsumer)
        val informationItem = createInformationItem(basedPlayer, persistentData)
        val confirmButton = createConfirmButton(basedPlayer, persistentData, backConsumer)

        inventoryBuilder.item(11, backButton)
        inventoryBuilder.item(13, informationItem)
        inventoryBuilder.item(15, confirmButton)
    }

    private fun addPlaceholders(inventoryBuilder: InventoryBuilder, basedPlayer: BasedPlayer) {
        val placeholderItem = IdentifiableItem(
            ConfigItemCreator.getItemTranslated(
            ConfigAccessor.getTranslatedConfig(
                "default",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE),
            "placeholder"
        ))

        // One IdentifiableItem instance fills every slot from 0 to slotSize - 1, including the
        // three slots that addActions replaces afterwards.
        for (i in 0 until inventorySize.slotSize) {
            inventoryBuilder.item(i, placeholderItem)
        }
    }

    private fun createBackButton(basedPlayer: BasedPlayer, backConsumer: () -> Unit): IdentifiableItem {
        return IdentifiableItem(
            ConfigItemCreator.getItemTranslated(
            ConfigAccessor.getTranslatedConfig("default", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE),
            "back"
        )).apply {
            getModification(SoundModification::class.java).addSound(
                SoundModification.ItemSound(
                    SoundManager.CANCEL.sound,
                    arrayOf()
                )
            )
            // Back leaves the data unchanged: it only plays the cancel sound and hands control to
            // the caller.
            getModification(ClickModification::class.java).addClickHandler{ _ -> backConsumer() }
        }
    }

    private fun createConfirmButton(basedPlayer: BasedPlayer, persistentData: PersistentData<*>, backConsumer: () -> Unit): IdentifiableItem {
        return IdentifiableItem(
            ConfigItemCreator.getItemTranslated(
            ConfigAccessor.getTranslatedConfig("default", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE),
            "confirm"
        )).apply {
            getModification(SoundModification::class.java).addSound(
                SoundModification.ItemSound(
                    SoundManager.CONFIRM.sound,
                    arrayOf()
                )
            )
            // The reset runs before backConsumer, so whatever screen the caller opens next already
            // sees the initial value.
            getModification(ClickModification::class.java).addClickHandler{ _ ->
                persistentData.resetToInitialValue()
                backConsumer()
            }
        }
    }

    private fun createInformationItem(basedPlayer: BasedPlayer, persistentData: PersistentData<*>): IdentifiableItem {
        val informationItem = ConfigItemCreator.getItemTranslated(
            ConfigAccessor.getTranslatedConfig("data", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE),
            "reset.information"
        )

        // The lore is rebuilt from the raw lore string list and replaces the lore
        // getItemTranslated set, so the placeholders can be filled for each data object.
        // Replacement is case-sensitive (ignoreCase false): a line such as "Now: {value} -> After:
        // {new_value}" gets the current and initial values, while "{Value}" stays as written. Both
        // values are read when the menu opens, not when confirm is clicked.
        val informationLore = ConfigAccessor.getTranslatedConfig("data", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE)
            .yamlConfiguration.getStringList("reset.information.lore")
            .map { line ->
            TextParser.toComponentWithColors(
                line
                    .replace("{value}", persistentData.getCurrentValueLimited(), false)
                    .replace("{new_value}", persistentData.getInitialValueLimited(), false)
            )
        }

        informationItem.lore(informationLore)

        return IdentifiableItem(informationItem)
    }
}

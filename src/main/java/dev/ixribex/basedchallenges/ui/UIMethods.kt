/*
 * Shared helpers that build menu items from the player's translated "default" interface config.
 * Each button helper reads an item by key and wraps it as an IdentifiableItem. It then attaches a
 * click sound and passes the result to a factory that returns a multipage button. The back and
 * confirm factories also register a click handler before wrapping the item in a CustomPageButton
 * with -1.
 */
package dev.ixribex.basedchallenges.ui

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigItemCreator
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.inventory.item.modification.impl.SoundModification
import dev.ixribex.basedutils.inventory.multipage.button.MultiPageButton
import dev.ixribex.basedutils.inventory.multipage.button.impl.CustomPageButton
import dev.ixribex.basedutils.inventory.multipage.button.impl.NextPageButton
import dev.ixribex.basedutils.inventory.multipage.button.impl.PreviousPageButton
import org.bukkit.inventory.ItemStack

interface UIMethods {

    fun addFillerItems(inventory: InventoryBuilder, inventorySize: InventorySize, basedPlayer: BasedPlayer, vararg extraSlots: Int) {
        val placeHolder = IdentifiableItem(
            ConfigItemCreator.getItemTranslated(
                ConfigAccessor.getTranslatedConfig("default", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE), "placeholder"))

        // Fill the outer border rows and columns
        for (slot in 0 until inventorySize.slotSize) {
            // A slot is on the border when it sits in the first or last row of nine, or in column
            // 0 or 8. For 27 slots, slots 9 and 17 are filled while slot 10 is skipped.
            if (slot < 9 || slot >= inventorySize.slotSize - 9 || slot % 9 == 0 || slot % 9 == 8)
                inventory.item(slot, placeHolder)
        }

        // Extra slots get the same placeholder after the border, wherever they are.
        extraSlots.forEach { inventory.item(it, placeHolder) }
    }

    private fun IdentifiableItem.withSound(sound: SoundManager): IdentifiableItem {
        // Adds to the item's existing sound modification and returns the same item, so the calls
        // can be chained.
        getModification<SoundModification>().addSound(SoundModification.ItemSound(sound.sound))
        return this
    }

    /**
     * The sound is attached before the factory runs, so every factory receives an item that
     * already plays it.
     */
    private fun ItemStack.configItem(
        sound: SoundManager,
        buttonFactory: (IdentifiableItem) -> MultiPageButton
    ) = IdentifiableItem(this)
        .withSound(sound)
        .let(buttonFactory)

    fun getBackButton(basedPlayer: BasedPlayer, backAction: () -> Unit) = ConfigItemCreator
        .getItemTranslated(ConfigAccessor.getTranslatedConfig("default", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE), "back")
        .configItem(SoundManager.CANCEL) {
            // Clicking runs the caller's action, while the cancel sound comes from the
            // modification added earlier.
            it.getModification<ClickModification>().addClickHandler { backAction.invoke() }
            CustomPageButton(it, -1)
        }

    /**
     * The two paging buttons differ only by config key, sound and the constructor reference used
     * as the factory.
     */
    fun getNextPageButton(basedPlayer: BasedPlayer) = ConfigItemCreator
        .getItemTranslated(ConfigAccessor.getTranslatedConfig("default", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE), "next_page")
        .configItem(SoundManager.INCREASE, ::NextPageButton)

    fun getPreviousPageButton(basedPlayer: BasedPlayer) = ConfigItemCreator
        .getItemTranslated(ConfigAccessor.getTranslatedConfig("default", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE), "previous_page")
        .configItem(SoundManager.DECREASE, ::PreviousPageButton)

    fun getConfirmButton(basedPlayer: BasedPlayer, confirmAction: () -> Unit) = ConfigItemCreator
        .getItemTranslated(ConfigAccessor.getTranslatedConfig("default", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE), "confirm")
        .configItem(SoundManager.CONFIRM) {
            // Same shape as the back button, but with the confirm key, the confirm sound and the
            // confirm action.
            it.getModification<ClickModification>().addClickHandler { confirmAction.invoke() }
            CustomPageButton(it, - 1)
        }
}

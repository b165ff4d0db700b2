/*
 * Builds and opens the main menu: a three-row inventory whose title and items come from the
 * player's translated interface config under "main". One button for each entry in typeSlots is
 * placed at its slot. Clicking a button opens that content UI with a back action that reopens this
 * menu. The backConsumer given to open is only passed along on each reopen, so the caller's back
 * action survives any number of trips into and out of the sub-menus.
 */
package dev.ixribex.basedchallenges.ui.main

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigItemCreator
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.UI
import dev.ixribex.basedchallenges.ui.content.impl.ChallengeUI
import dev.ixribex.basedchallenges.ui.content.impl.EnhancementUI
import dev.ixribex.basedchallenges.ui.content.impl.ObjectiveUI
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.inventory.item.modification.impl.SoundModification
import dev.ixribex.basedutils.textparser.TextParser

object MainUI : UI() {

    private val inventorySize = InventorySize.THREE_ROWS
    /**
     * Pairs each content UI with the slot of its button; the UI's class name also picks its config
     * item.
     */
    private val typeSlots: List<Pair<UI, Int>> = listOf(
        ObjectiveUI to 11,
        ChallengeUI to 13,
        EnhancementUI to 15
    )

    override fun open(basedPlayer: BasedPlayer, backConsumer: () -> Unit) {
        val inventory = InventoryBuilder(
            inventorySize,
            TextParser.toComponentWithColors(ConfigAccessor.getTranslated("main.title", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE))
        )

        addFillerItems(inventory, inventorySize, basedPlayer, 10, 12, 14, 16)

        val config = ConfigAccessor.getTranslatedConfig("main", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE)

        // replace strips every "ui" in the lowercased simple name, not only the suffix, so the key
        // is the class name without any such run.
        typeSlots.forEach { (contentInterface, slot) ->
            // Item key is the class name without the "ui" suffix, e.g. "challenge"
            val itemId = contentInterface::class.java.simpleName.lowercase().replace("ui", "")
            val item = IdentifiableItem(ConfigItemCreator.getItemTranslated(config, itemId))

            item.getModification(ClickModification::class.java).addClickHandler {
                // Going back calls open again, which rebuilds the whole inventory and rereads the
                // translated config, so a changed language shows on return.
                contentInterface.open(basedPlayer) {
                    open(basedPlayer, backConsumer)
                }
            }

            item.getModification(SoundModification::class.java).addSound(
                SoundModification.ItemSound(SoundManager.INVENTORY_OPEN.sound)
            )
            inventory.item(slot, item)
        }

        inventory.openInventory(basedPlayer.uuid)
    }
}

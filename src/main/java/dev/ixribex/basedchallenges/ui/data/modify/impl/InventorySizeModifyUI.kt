/*
 * Lets a player pick an InventorySize for a PersistentData value in a five-row chest menu. open
 * starts with the stored value as the pending choice. Clicking one of the size items rebuilds and
 * reopens the whole menu with that size as cachedValue, so the pending choice lives only in this
 * chain of menus and nothing in this file writes persistentData. The pending value is passed to
 * the confirm and current-value items, while the back item gets only the stored data and the
 * callback.
 */
package dev.ixribex.basedchallenges.ui.data.modify.impl

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.data.modify.DataModifiedEvent
import dev.ixribex.basedchallenges.ui.data.modify.DataModifyInterface
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.inventory.item.modification.impl.SoundModification

import org.bukkit.enchantments.Enchantment
import org.bukkit.inventory.ItemFlag
import org.bukkit.plugin.java.JavaPlugin

object InventorySizeModifyUI: DataModifyInterface<InventorySize> {

    /**
     * Size items fill these slots in InventorySize.entries order: the first entry goes to 12, the
     * second to 13, and so on. This forms two rows of three around the row that holds the back,
     * current-value and confirm items (19, 22, 25).
     */
    private val inventorySizeSlots: List<Int> = listOf(12, 13, 14, 30, 31, 32)

    override fun open(
        persistentData: PersistentData<InventorySize>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<InventorySize>) -> Unit
    ) {
        openInventory(persistentData, basedPlayer, doneConsumer)
    }

    /**
     * cachedValue is the size selected but not yet confirmed. It falls back to the stored value
     * only on the first open from open; click handlers pass the clicked entry explicitly.
     */
    private fun openInventory(
        persistentData: PersistentData<InventorySize>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<InventorySize>) -> Unit,
        cachedValue: InventorySize = persistentData.currentValue
    ) {
        val inventoryBuilder = createBaseInventory(basedPlayer, InventorySize.FIVE_ROWS)
        addActions(inventoryBuilder, basedPlayer, persistentData, doneConsumer, cachedValue)
        inventoryBuilder.openInventory(basedPlayer.uuid)
    }

    private fun addActions(
        inventoryBuilder: InventoryBuilder,
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<InventorySize>,
        doneConsumer: (DataModifiedEvent<InventorySize>) -> Unit,
        cachedValue: InventorySize
    ) {
        val backItem = getBackItem(basedPlayer, persistentData, doneConsumer)
        val confirmItem = getConfirmItem(basedPlayer, persistentData, doneConsumer, cachedValue)
        val currentValueItem = getCurrentValueItem(basedPlayer, cachedValue)

        val inventorySizeSlotsIterator = inventorySizeSlots.iterator()
        // Each entry takes one slot through iterator.next(), so a count mismatch would either run
        // the iterator dry or leave slots unused. On a mismatch the method logs and returns before
        // placing any item, and openInventory still opens the menu.
        if (InventorySize.entries.size != inventorySizeSlots.size) {
            JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.severe("inventorySizeSlots size must be equal to InventorySize entries size! (InventorySize ${InventorySize.entries.size} != inventorySizeSlots ${inventorySizeSlots.size})")
            return
        }


        InventorySize.entries.forEach {
            // The translation key comes from the entry name, e.g. FIVE_ROWS looks up
            // modify.inventory_size.five_rows in the translated data interface config.
            val itemStack = getTranslatedItem(
                ConfigAccessor.getTranslatedConfig("data", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE),
                basedPlayer,
                "modify.inventory_size.${it.name.lowercase()}"
            ) {}.itemStack

            // The pending choice is marked with an enchantment glint, and HIDE_ENCHANTS keeps the
            // enchantment line out of the tooltip.
            if (cachedValue == it) {
                itemStack.addUnsafeEnchantment(Enchantment.INFINITY, 1)
                itemStack.addItemFlags(ItemFlag.HIDE_ENCHANTS)
            }

            IdentifiableItem(itemStack).apply {
                // Here it is the forEach entry, not the click event, which is ignored. Each item
                // therefore reopens the menu with its own size as the new pending value.
                getModification(ClickModification::class.java).addClickHandler {_ ->
                    openInventory(persistentData, basedPlayer, doneConsumer, it)
                }
                getModification(SoundModification::class.java).addSound(
                    SoundModification.ItemSound(
                        SoundManager.SUCCESS.sound,
                        arrayOf()
                    )
                )
                inventoryBuilder.item(
                    inventorySizeSlotsIterator.next(),
                    this
                )
            }
        }

        inventoryBuilder.item(19, backItem)
        inventoryBuilder.item(22, currentValueItem)
        inventoryBuilder.item(25, confirmItem)
    }
}

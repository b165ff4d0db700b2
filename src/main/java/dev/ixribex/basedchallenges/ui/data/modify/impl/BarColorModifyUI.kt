/*
 * Shows a five-row menu where a player picks one of the boss bar colors for a PersistentData
 * value. Clicking a color rebuilds and reopens the whole menu with that color as the cached value.
 * The pending choice therefore lives only in the cachedValue argument passed from one opening to
 * the next. The back, current-value and confirm items come from the DataModifyInterface helpers,
 * and the confirm item is built from the cached color.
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
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.enchantments.Enchantment
import org.bukkit.inventory.ItemFlag
import org.bukkit.plugin.java.JavaPlugin

object BarColorModifyUI : DataModifyInterface<BossBar.Color> {

    /**
     * Slots are filled in order by the color entries, and this list's length must equal
     * BossBar.Color.entries or no color buttons are placed; every index fits within the 45 slots
     * of five rows.
     */
    private val usableSlots: List<Int> = listOf(11, 12, 14, 15, 30, 31, 32)

    override fun open(
        persistentData: PersistentData<BossBar.Color>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<BossBar.Color>) -> Unit
    ) {
        openInventory(persistentData, basedPlayer, doneConsumer)
    }

    /**
     * cachedValue falls back to the stored value only when called from open; click handlers pass
     * an explicit color instead.
     */
    private fun openInventory(
        persistentData: PersistentData<BossBar.Color>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<BossBar.Color>) -> Unit,
        cachedValue: BossBar.Color = persistentData.currentValue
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
        persistentData: PersistentData<BossBar.Color>,
        doneConsumer: (DataModifiedEvent<BossBar.Color>) -> Unit,
        cachedValue: BossBar.Color
    ) {
        val backItem = getBackItem(basedPlayer, persistentData, doneConsumer)
        val confirmItem = getConfirmItem(basedPlayer, persistentData, doneConsumer, cachedValue)
        val currentValueItem = getCurrentValueItem(basedPlayer, cachedValue)

        let {
            val iterator = usableSlots.iterator()
            // Because let is inline, this return exits addActions itself, so on a mismatch the
            // items at 19, 22 and 25 are skipped too, while openInventory still opens the menu.
            if (BossBar.Color.entries.size != usableSlots.size) {
                JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.severe(
                    "BossBar.Color size must be equal to usableSlots! " +
                            "(Bar Color ${BossBar.Color.entries.size} != UsableSlots ${usableSlots.size}). " +
                            "Skipping."
                )
                return
            }
            // Colors and slots are paired by position through the shared iterator, and each label
            // key is built from the lowercased name, so RED reads modify.boss_bar_color.red.
            BossBar.Color.entries.forEach { color ->
                val item = getTranslatedItem(
                    configData = ConfigAccessor.getTranslatedConfig(
                        name = "data",
                        basedPlayer,
                        ConfigAccessor.TranslatedConfigLocation.INTERFACE
                    ),
                    basedPlayer = basedPlayer,
                    key = "modify.boss_bar_color." + color.name.lowercase(),
                    clickConsumer = {

                    }
                ).itemStack.also {
                    // Highlight the currently selected color with a hidden enchantment glint
                    if (cachedValue == color) {
                        it.addUnsafeEnchantment(Enchantment.INFINITY, 1)
                        it.addItemFlags(ItemFlag.HIDE_ENCHANTS)
                    }
                }.let { IdentifiableItem(it) }
                // Selection is handled here rather than in the empty clickConsumer: clicking
                // reopens a fresh menu with this color cached, which moves the glint to it and
                // leaves persistentData untouched.
                item.getModification(ClickModification::class.java).addClickHandler {
                    openInventory(
                        persistentData,
                        basedPlayer,
                        doneConsumer,
                        cachedValue = color
                    )
                }
                item.getModification(SoundModification::class.java).addSound(
                    SoundModification.ItemSound(SoundManager.SUCCESS.sound)
                )
                inventoryBuilder.item(iterator.next(), item)
            }
        }

        // Back, cached value and confirm sit on the middle row, left, center and right.
        inventoryBuilder.item(19, backItem)
        inventoryBuilder.item(22, currentValueItem)
        inventoryBuilder.item(25, confirmItem)
    }
}

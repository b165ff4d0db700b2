/*
 * Holds one player's backpack inventory and converts it to and from a single ';'-separated line
 * for storage. toString writes the header fields, then one slot/item pair for each occupied slot.
 * fromString rebuilds the Backpack, whose constructor makes an empty inventory, and then refills
 * the listed slots.
 */
package dev.ixribex.basedchallenges.content.enhancements.backpack

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.textparser.TextParser
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import org.bukkit.Bukkit
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import java.util.UUID

data class Backpack(
    val language: String,
    val uuid: UUID,
    val size: InventorySize
) {
    /**
     * The inventory is not a constructor parameter, so data-class equals, hashCode and copy ignore
     * its contents; its title is translated once, in the language given.
     */
    val inventory: Inventory = Bukkit.createInventory(
        null, size.slotSize,
        TextParser.toComponentWithColors(
            ConfigAccessor.getTranslated(
                "backpack.inventory_name",
                language,
                ConfigAccessor.TranslatedConfigLocation.COMMAND
            )
        )
    )

    // Format: uuid;language;size;slot;base64Item;slot;base64Item;...
    @OptIn(ExperimentalEncodingApi::class)
    override fun toString(): String {
        var string = "$uuid;$language;${size.name};"

        for (slot in 0 until size.slotSize) {
            val item = inventory.getItem(slot) ?: continue

            // Base64 output never contains ';', so encoded items cannot break the split in
            // fromString.
            string += "$slot;${Base64.encode(item.serializeAsBytes())};"
        }

        return string
    }

    fun open() {
        val player = Bukkit.getPlayer(uuid) ?: return
        player.openInventory(inventory)
        SoundManager.INVENTORY_OPEN.play(player)
    }

    companion object {
        @OptIn(ExperimentalEncodingApi::class)
        fun fromString(string: String): Backpack? {
            val split = string.split(";")

            // Fewer than three fields means there is no complete header, so the line is logged and
            // dropped.
            if (split.size < 3) {
                JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.warning("Invalid backpack data: $string. Skipping.")
                return null
            }

            val uuid = UUID.fromString(split[0])
            val language = split[1]
            val size = InventorySize.valueOf(split[2])

            val backpack = Backpack(language, uuid, size)

            // Remaining entries are slot/item pairs
            for (i in 3 until split.size step 2) {
                // Every saved line ends with ';', which leaves an empty last field. For example,
                // uuid;en;SIX_ROWS;5;item; splits into six fields: i=3 restores slot 5, and at i=5
                // there is no partner field, so the loop stops.
                if (i + 1 >= split.size) break

                val slot = split[i].toInt()
                val itemCode = split[i + 1]

                backpack.inventory.setItem(slot, ItemStack.deserializeBytes(Base64.decode(itemCode)))
            }

            return backpack
        }
    }
}

package dev.ixribex.basedchallenges.data.config

import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedutils.itembuilder.ItemBuilder
import dev.ixribex.basedutils.textparser.TextParser
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin

/**
 * Builds items from item sections of a config file. A section holds "material" and, in translated
 * files, "name" and an optional "lore" list, both read as formatted text.
 */
object ConfigItemCreator {

    /**
     * Only the material is read, so callers set name and lore themselves. The path "" is the root
     * of the file. A missing or unknown material is logged and shown as a barrier.
     */
    fun getItem(config: ConfigData, path: String): ItemBuilder {
        val key = if (path.isEmpty()) "material" else "$path.material"
        val materialName = config.yamlConfiguration.getString(key)
        val material = materialName?.let { Material.getMaterial(it) } ?: Material.BARRIER.also {
            JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.severe(
                "The material at $key ($materialName) is not valid in the file ${config.file.path}.")
        }
        return ItemBuilder(material)
    }

    /**
     * Name and lore come from the same section as the material. Without a name the item keeps its
     * material's name; without a lore it has none.
     */
    fun getItemTranslated(config: ConfigData, key: String): ItemStack {
        val item = getItem(config, key)
        config.yamlConfiguration.getString("$key.name")?.let { item.displayName(TextParser.toComponentWithColors(it)) }
        item.lore(config.yamlConfiguration.getStringList("$key.lore").map { TextParser.toComponentWithColors(it) })
        return item.build()
    }
}

/*
 * Builds the inventory icon for a content object from per-player translated configs, which are
 * found through a snake-cased form of the content's class name. The interface config named after
 * the content type supplies the name pattern and a lore template, while the shared "default"
 * interface config supplies the locked, data and modify-data blocks. Each template line is
 * expanded by its first placeholder, and the base item comes from the global config. Values that
 * users may configure are read from ContentPersistentData, and active content gets a hidden
 * enchantment glint.
 */
package dev.ixribex.basedchallenges.util.content

import dev.ixribex.basedchallenges.content.Content
import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigItemCreator
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.game.GameManager
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.removeKyoriFormatting
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toSnakeCase
import dev.ixribex.basedutils.textparser.TextParser
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextReplacementConfig
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.enchantments.Enchantment
import org.bukkit.inventory.ItemFlag
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin

object ContentUtils {
    /**
     * For example, NoJumpChallenge with content type "Challenge" becomes "no_jump_challenge" and
     * then "no_jump", since every "_challenge" is removed. A class with no simple name yields the
     * string "null".
     */
    fun getSnakeCasedName(content: Content)
        = content::class.simpleName
            ?.replace(Regex("(?<=[a-z])(?=[A-Z])"), "_")
            ?.lowercase()
            ?.replace("_" + content.manager.contentType
                .lowercase(), "")
            .toString()

    /**
     * The uppercased content type must match a TranslatedConfigLocation constant name, otherwise
     * valueOf throws IllegalArgumentException, and the same holds for GlobalConfigLocation below.
     */
    fun getLanguageName(content: Content, basedPlayer: BasedPlayer)
        = ConfigAccessor.getTranslated(
            "${getSnakeCasedName(content)}.name",
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.valueOf(content.manager.contentType.uppercase()))

    /**
     * Reads the "description" string list from the content's own translated file rather than from
     * the interface configs.
     */
    private fun getLanguageDescription(content: Content, basedPlayer: BasedPlayer): List<String>
        = ConfigAccessor.getTranslatedConfig(
            getSnakeCasedName(content),
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.valueOf(content.manager.contentType.uppercase()))
        .yamlConfiguration.getStringList("description")

    fun getLanguageItem(content: Content, basedPlayer: BasedPlayer): ItemStack {
        val contentDisplayName = getLanguageName(content, basedPlayer)
        val contentConfigName = getSnakeCasedName(content)

        val type = content.manager.contentType
        val loreList: MutableList<Component> = mutableListOf()

        val contentConfig = ConfigAccessor.getTranslatedConfig(
            content.manager.contentType.lowercase(),
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.INTERFACE).yamlConfiguration

        val interfaceConfig = ConfigAccessor.getTranslatedConfig(
            "default",
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.INTERFACE).yamlConfiguration

        val lore: MutableList<String> = contentConfig.getStringList("lore")
        // The when takes the first branch that matches, so a line holding several placeholders is
        // expanded only for the first one in this order, and lines with none are parsed as they
        // stand.
        lore.forEach { line ->
            when {
                line.contains("{description}") -> insertDescription(content, line, basedPlayer, loreList)
                line.contains("{locked_message}") -> insertLockedMessage(interfaceConfig, loreList)
                line.contains("{data_message}") -> insertDataMessage(content, interfaceConfig, loreList, basedPlayer)
                line.contains("{modify_data_message") -> insertModifyDataMessage(content, interfaceConfig, loreList)
                line.contains("{active}") -> {
                    insertActiveMessage(content, line, basedPlayer, loreList)
                }
                else -> loreList.add(TextParser.toComponentWithColors(line))
            }
        }

        val item = ConfigItemCreator.getItem(
            ConfigAccessor.getGlobalConfig(
                contentConfigName,
                ConfigAccessor.GlobalConfigLocation.valueOf(type.uppercase())),
            "")

        // A missing name pattern is logged as severe and replaced by fixed text, so the item is
        // still built.
        val component = contentConfig.getString("name")?.replace("{name}", contentDisplayName)?.let {
            TextParser.toComponentWithColors(it)
        } ?: run {
            JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.severe(
                "The name at name does not exist in the config $contentConfig at the location $contentDisplayName")
            return@run Component.text("MISSING TRANSLATION")
        }

        item.displayName(component)
        item.lore(loreList)

        // Infinity at level 1 together with HIDE_ENCHANTS makes the item glow without showing an
        // enchantment line.
        if (content.manager.isActive(content.identifier)) {
            item.enchantments(mapOf(Enchantment.INFINITY to 1))
            item.itemFlags(listOf(ItemFlag.HIDE_ENCHANTS))
        }

        return item.build()
    }

    /**
     * Each description entry gets its own copy of the template line, so any text around
     * {description} is repeated on every entry.
     */
    private fun insertDescription(content: Content, line: String, basedPlayer: BasedPlayer, loreList: MutableList<Component>) {
        val contentDisplayDescription = getLanguageDescription(content, basedPlayer)
        loreList.addAll(contentDisplayDescription.map {
            TextParser.toComponentWithColors(line.replace("{description}", it))
        })
    }

    private fun insertLockedMessage(config: YamlConfiguration, loreList: MutableList<Component>) {
        // The locked message is shown only while a game is running.
        if (!GameManager.isRunning) return

        val stringList = config.getStringList("locked_message")
        loreList.addAll(stringList.map { TextParser.toComponentWithColors(it) })
    }

    private fun insertDataMessage(content: Content, interfaceConfig: YamlConfiguration, loreList: MutableList<Component>, basedPlayer: BasedPlayer) {
        val dataMessage = interfaceConfig.getStringList("data_message").toList()
        val userConfigurableData: Map<String, PersistentData<*>> = ContentPersistentData.getMapUserConfigurable(content)

        val contentConfig = ConfigAccessor.getTranslatedConfig(
            getSnakeCasedName(content),
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.valueOf(content.manager.contentType.uppercase()))

        // With no user-configurable data, the whole data block is left out, including its plain
        // lines.
        if (userConfigurableData.isEmpty()) return

        dataMessage.forEach { dataLine ->
            if (!(dataLine.contains("{key}") || dataLine.contains("{value}"))) {
                loreList.add(TextParser.toComponentWithColors(dataLine))
                return@forEach
            }

            userConfigurableData.forEach { data ->
                // Example: "data.max_inventory_size"
                val configPath = "data.${data.key.toSnakeCase().removeSuffix("\$delegate")}"

                // {value} is replaced after parsing with a plain text component, so the value's
                // text is not read as formatting.
                val builder =  TextReplacementConfig.builder()
                    .match("\\{value}")
                    .replacement(Component.text(data.value.getCurrentValueLimited()))

                // A missing data name throws IllegalStateException, unlike the display name, which
                // falls back to placeholder text.
                contentConfig.yamlConfiguration.getString("${configPath}.name")?.removeKyoriFormatting()?.let {
                    val component = TextParser.toComponentWithColors(dataLine.replace("{key}", it))
                        .replaceText(builder.build())

                    loreList.add(component)
                } ?: throw IllegalStateException("The name at $configPath.name does not exist in the file ${contentConfig.file.path}")
            }
        }
    }

    private fun insertActiveMessage(content: Content, line: String, basedPlayer: BasedPlayer, loreList: MutableList<Component>) {
        loreList.add(
            TextParser.toComponentWithColors(
                line.replace("{active}", ConfigAccessor.getTranslated(
                    "default.activated.${content.manager.isActive(content.identifier)}",
                    basedPlayer,
                    ConfigAccessor.TranslatedConfigLocation.INTERFACE))))
    }

    private fun insertModifyDataMessage(content: Content, config: YamlConfiguration, loreList: MutableList<Component>) {
        // This checks all stored data, not just the user-configurable entries, so the hint can
        // show even when the data block is left out.
        if (ContentPersistentData.getMap(content).isEmpty()) return

        val stringList = config.getStringList("modify_data_message")
        loreList.addAll(stringList.map { TextParser.toComponentWithColors(it) })
    }

}

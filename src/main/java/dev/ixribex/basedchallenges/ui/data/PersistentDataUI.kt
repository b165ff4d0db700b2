/*
 * Builds a paged inventory where a player sees and edits the user-configurable persistent data of
 * one content entry. `open` fetches the entries and splits them into pages of seven. Each entry
 * gets an item whose name and lore come from translated config. A click opens either a reset UI or
 * a modify UI, and both are handed a callback that calls `open` again, so the pages are rebuilt
 * from current values. Clicks are refused while a game is running.
 */
package dev.ixribex.basedchallenges.ui.data

import dev.ixribex.basedchallenges.content.Content
import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigItemCreator
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.game.GameManager
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.UIMethods
import dev.ixribex.basedchallenges.ui.data.modify.DataModifyManager
import dev.ixribex.basedchallenges.ui.data.reset.PersistentDataResetUI
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.content.ContentPersistentData
import dev.ixribex.basedchallenges.util.content.ContentUtils
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toSnakeCase
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.inventory.multipage.MultiPageBuilder
import dev.ixribex.basedutils.textparser.TextParser
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextReplacementConfig
import org.bukkit.event.inventory.ClickType
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import kotlin.math.ceil

object PersistentDataUI : UIMethods
{
    // Seven item slots per page, from 10 to 16. A range turned into a set keeps its order, so
    // `zip` in `addDataItems` fills the slots left to right.
    private val allowedSlots = (10..16).toSet()
    // Four rows hold slots 0..35. Row three (19..25) holds the back button, the page buttons and
    // filler.
    private val inventorySize = InventorySize.FOUR_ROWS

    // Returns without doing anything when the content has no user-configurable data. While a game
    // is running it goes back through `backConsumer` instead of opening.
    fun open(basedPlayer: BasedPlayer, content: Content, backConsumer: () -> Unit)
    {
        val userConfigurableData = ContentPersistentData.getMapUserConfigurable(content)

        if (userConfigurableData.isEmpty()) return

        if(GameManager.isRunning) { backConsumer(); return }

        val multiPageBuilder = MultiPageBuilder()

        val builders = createInventories(basedPlayer, content, userConfigurableData, backConsumer, multiPageBuilder)
        multiPageBuilder.addPages(*builders.toTypedArray())

        addNavigationItems(multiPageBuilder, basedPlayer, backConsumer)
        multiPageBuilder.openInventory(basedPlayer.uuid)
    }

    private fun createInventories(
        basedPlayer: BasedPlayer,
        content: Content,
        userConfigurableData: Map<String, PersistentData<*>>,
        backConsumer: () -> Unit,
        multiPageBuilder: MultiPageBuilder
    ): List<InventoryBuilder>
    {
        // Rounds up so a partial page still counts, e.g. 8 entries / 7 slots = 1.14, giving 2
        // pages. This total goes into each page's title and decides which page buttons appear.
        val pageAmount =  ceil(userConfigurableData.size / allowedSlots.size.toDouble()).toInt()

        // `chunked` makes lists of at most seven entries, and the index of each chunk becomes its
        // page index.
        return userConfigurableData
            .entries
            .sortedBy { it.javaClass.name }
            .chunked(allowedSlots.size)
            .mapIndexed { index, data ->
                createInventoryBuilder(basedPlayer, content, index, pageAmount, data, backConsumer, multiPageBuilder)}
    }

    private fun createInventoryBuilder(
        basedPlayer: BasedPlayer,
        content: Content,
        pageIndex: Int,
        totalPages: Int,
        data: List<Map.Entry<String, PersistentData<*>>>,
        backConsumer: () -> Unit,
        multiPageBuilder: MultiPageBuilder
    ): InventoryBuilder
    {
        val builder = InventoryBuilder(inventorySize, getInventoryTitle(basedPlayer, content, pageIndex, totalPages))
        // Slot 19 is left free for the back button from `addNavigationItems`. Slots 21 and 23 are
        // filled below, by page buttons or filler.
        addFillerItems(builder, inventorySize, basedPlayer,  20, 22, 24, 25)

        addDataItems(basedPlayer, builder, content, data, backConsumer)

        if(totalPages > 1)
        {
            // Page buttons are registered on the multi-page builder by page index, not on this
            // page's builder. The first page has no previous button and the last page has no next
            // button, so filler takes those slots.
            if(pageIndex > 0) multiPageBuilder.addButton(21, pageIndex, getPreviousPageButton(basedPlayer))
            else addFillerItems(builder, inventorySize, basedPlayer, 21)
            if(pageIndex < totalPages -1) multiPageBuilder.addButton(23, pageIndex, getNextPageButton(basedPlayer))
            else addFillerItems(builder, inventorySize, basedPlayer, 23)
        }
        else addFillerItems(builder, inventorySize, basedPlayer, 21, 23)

        return builder
    }

    // `pageIndex` is zero-based, so one is added for display. The first of three pages shows "1"
    // for `{current_page}` and "3" for `{page_amount}`.
    private fun getInventoryTitle(basedPlayer: BasedPlayer, content: Content, pageIndex: Int, totalPages: Int) =
        TextParser.toComponentWithColors(
            ConfigAccessor.getTranslated(
                "data.title",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            )
                .replace("{name}", ContentUtils.getLanguageName(content, basedPlayer), false)
                .replace("{current_page}", (pageIndex + 1).toString(), false)
                .replace("{page_amount}", totalPages.toString(), false)
        )

    private fun addDataItems(basedPlayer: BasedPlayer, inventoryBuilder: InventoryBuilder, content: Content, dataToAdd: List<Map.Entry<String, PersistentData<*>>>, backConsumer: () -> Unit)
    {
        // `zip` stops at the shorter list. A last page holding two entries fills only slots 10 and
        // 11, and slots 12..16 stay empty.
        dataToAdd.zip(allowedSlots).forEach { (data, slot) ->
            inventoryBuilder.item(slot, createDataItem(data, content, basedPlayer, backConsumer))
        }
    }

    // The click handler runs its checks in order. A running game plays a failure sound and goes
    // back. A null current value plays a failure sound and opens nothing. A right click opens the
    // reset UI, and any other click opens the modify UI.
    private fun createDataItem(data: Map.Entry<String, PersistentData<*>>, content: Content, basedPlayer: BasedPlayer, backConsumer: () -> Unit): IdentifiableItem
    {
        val item = IdentifiableItem(getDataItem(content, data, basedPlayer))

        (item.getModification(ClickModification::class.java)).addClickHandler { event ->
            val persistentData = data.value

            if(GameManager.isRunning)
            {
                event.whoClicked.playSound(SoundManager.FAILURE.sound)
                backConsumer()
                return@addClickHandler
            }

            if (persistentData.currentValue == null)
            {
                event.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@addClickHandler
            }

            if (event.click == ClickType.RIGHT)
            {
                // The callback reopens this UI from scratch, so the item reflects the value after
                // the reset.
                PersistentDataResetUI.open(basedPlayer, persistentData) {
                    open(basedPlayer, content, backConsumer)
                }
                event.whoClicked.playSound(SoundManager.INCREASE.sound)
                return@addClickHandler
            }

            // The modify manager needs a concrete type argument, so the star-projected data is
            // cast unchecked.
            @Suppress("UNCHECKED_CAST")
            DataModifyManager.open(persistentData as PersistentData<Any>, basedPlayer) {
                open(basedPlayer, content, backConsumer)
            }

            event.whoClicked.playSound(SoundManager.INVENTORY_OPEN.sound)
        }
        return item
    }

    private fun addNavigationItems(multiPageBuilder: MultiPageBuilder, basedPlayer: BasedPlayer, backConsumer: () -> Unit)
    {
        // The same back button is added at slot 19 on every page.
        multiPageBuilder.addButtonEveryPage(19, getBackButton(basedPlayer) { backConsumer() })
    }

    private fun getDataItem(content: Content, data: Map.Entry<String, PersistentData<*>>, basedPlayer: BasedPlayer): ItemStack
    {
        // The global config name is the content's class name in snake case with "_<content type>"
        // removed. For example, if snake-casing gives "x_challenge" and the type is "Challenge",
        // the name becomes "x".
        val configData = ConfigAccessor.getGlobalConfig(
            content.javaClass.simpleName.toSnakeCase().replace("_${content.manager.contentType.lowercase()}", ""),
            ConfigAccessor.GlobalConfigLocation.valueOf(content.manager.contentType.uppercase())
        )

        // Delegated Kotlin properties keep their backing field as "name$delegate", so that suffix
        // is stripped after snake-casing to reach the config key under "data.".
        val dataConfigPath = "data.${data.key.toSnakeCase().removeSuffix("\$delegate")}"

        val lore =  getLoreList(data.value, basedPlayer, content, dataConfigPath)

        return ConfigItemCreator.getItem(configData, dataConfigPath)
            .displayName(formatDisplayName(dataConfigPath, basedPlayer, content))
            .lore(lore)
            .build()
    }

    // Reads the interface's shared "name" template and puts the content-specific name in place of
    // `{name}`. A missing template is logged and shown as placeholder text instead of failing.
    private fun formatDisplayName(configPath: String, basedPlayer: BasedPlayer, content: Content): Component =
        ConfigAccessor.getTranslatedConfig("data", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE)
            .yamlConfiguration
            .getString("name")
            ?.replace("{name}", getDataConfigName(content, basedPlayer, configPath), false)
            ?.let { TextParser.toComponentWithColors(it) }
            ?: kotlin.run {
                JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.severe("The name for the item at $configPath.name does not exist.")
                Component.text("MISSING TRANSLATION")
            }

    // A missing content-specific name throws, which stops the item from being built.
    private fun getDataConfigName(content: Content, basedPlayer: BasedPlayer, configPath: String) =
        ConfigAccessor.getTranslatedConfig(
            content.javaClass.simpleName.toSnakeCase().replace("_${content.manager.contentType.lowercase()}", ""),
            basedPlayer,
            ConfigAccessor.TranslatedConfigLocation.valueOf(content.manager.contentType.uppercase()))
            .yamlConfiguration
            .getString("$configPath.name") ?: throw IllegalStateException("The name at $configPath.name does not exist.")

    // Each template line in the interface "lore" list is checked for `{value}` before
    // `{description}`. A line holding both placeholders only gets the value replaced.
    private fun getLoreList(data: PersistentData<*>, basedPlayer: BasedPlayer, content: Content, dataConfigPath: String) : List<Component>
    {
        val config =  ConfigAccessor.getTranslatedConfig("data", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE).yamlConfiguration

        val loreList = mutableListOf<Component>()

        config.getStringList("lore").forEach {
            when
            {
                it.contains("{value}") -> insertValue(data, it, loreList)
                it.contains("{description}") -> insertDescription(it, basedPlayer, content, loreList, dataConfigPath)
                else -> loreList.add(TextParser.toComponentWithColors(it))
            }
        }

        return loreList
    }

    // The line is parsed for colors first, and the value is then swapped in as plain text. Color
    // codes inside the value are therefore not interpreted.
    private fun insertValue(data: PersistentData<*>, line: String, loreList: MutableList<Component>)
    {
        loreList.add(
            TextParser.toComponentWithColors(line).replaceText(
                TextReplacementConfig.builder()
                    .match("\\{value}")
                    .replacement(Component.text(data.getCurrentValueLimited()))
                    .build()
            )
        )
    }

    // One template line grows into one lore line per description entry, e.g. a two-line
    // description gives two lore lines. An empty or missing description drops the template line
    // entirely.
    private fun insertDescription(line: String, basedPlayer: BasedPlayer, content: Content, loreList: MutableList<Component>, dataConfigPath: String) =
        loreList.addAll(
            ConfigAccessor.getTranslatedConfig(
                ContentUtils.getSnakeCasedName(content),
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.valueOf(content.manager.contentType.uppercase())
            )
                .yamlConfiguration
                .getStringList("$dataConfigPath.description")
                .toList()
                .map { languageDescription ->
                    TextParser.toComponentWithColors(
                        line.replace("{description}", languageDescription, false)
                    )
                }
        )
}

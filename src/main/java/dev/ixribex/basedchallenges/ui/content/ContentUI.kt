/*
 * Builds a paged chest menu that lists a content manager's available content, where each entry can
 * be toggled or opened for its settings. The content is sorted, split into chunks the size of the
 * allowed slot list, and each chunk becomes one inventory page. Each page gets filler, content
 * items and page buttons, and the buttons are registered on a shared MultiPageBuilder. The back
 * button is then added to every page before the menu opens for the player's UUID. Click handlers
 * call open again after a toggle or on return from the settings menu, so the whole menu is rebuilt
 * rather than updated in place.
 */
package dev.ixribex.basedchallenges.ui.content

import dev.ixribex.basedchallenges.content.Content
import dev.ixribex.basedchallenges.content.ContentManager
import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.game.GameManager
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.UIMethods
import dev.ixribex.basedchallenges.ui.data.PersistentDataUI
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.content.ContentPersistentData
import dev.ixribex.basedchallenges.util.content.ContentUtils
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.inventory.multipage.MultiPageBuilder
import dev.ixribex.basedutils.textparser.TextParser
import net.kyori.adventure.text.Component
import org.bukkit.event.inventory.ClickType
import org.bukkit.event.inventory.InventoryClickEvent
import kotlin.math.ceil

/**
 * allowedSlots holds 21 slots, the inner seven columns of rows two to four, so a page shows at
 * most 21 entries and the chunk size follows its length.
 */
object ContentUI : UIMethods {

    // If you want less content to be visible per page, change
    // the allowed slots
    private val allowedSlots = mutableListOf(
            (10..16).toList(),
            (19..25).toList(),
            (28..34).toList()
    ).flatten()

    private val inventorySize = InventorySize.SIX_ROWS

    fun open(basedPlayer: BasedPlayer, contentManager: ContentManager, backConsumer: () -> Unit) {
        val contentTypeName = contentManager.contentType

        val multiPageBuilder = MultiPageBuilder()

        val builders = createInventories(
            basedPlayer,
            contentTypeName,
            contentManager,
            backConsumer,
            multiPageBuilder
        )

        multiPageBuilder.addPages(*builders.toTypedArray())
        addNavigationItems(multiPageBuilder, basedPlayer, backConsumer)
        multiPageBuilder.openInventory(basedPlayer.uuid)
    }

    // Methods used to make the open method above cleaner
    private fun createInventories(
        basedPlayer: BasedPlayer,
        contentTypeName: String,
        contentManager: ContentManager, backConsumer: () -> Unit,
        multiPageBuilder: MultiPageBuilder
    ): List<InventoryBuilder> {
        val availableContent = contentManager.getAvailableContent()
        // The page count matches the number of chunks made below: 45 entries over 21 slots is
        // 2.14, rounded up to 3 pages. With no content it is 0, so no pages are added.
        val pageAmount = ceil(availableContent.size.toDouble() / allowedSlots.size).toInt()

        // Sorting by class name keeps the order the same on every rebuild, so an entry stays in
        // its slot after being toggled.
        return availableContent
            .sortedBy { it.javaClass.name }
            .chunked(allowedSlots.size)
            .mapIndexed { index, contents ->
                createInventoryBuilder(
                    basedPlayer,
                    contentTypeName,
                    index,
                    pageAmount,
                    contentManager,
                    contents,
                    backConsumer,
                    multiPageBuilder
                )
            }
    }

    private fun createInventoryBuilder(
        basedPlayer: BasedPlayer,
        contentTypeName: String,
        pageIndex: Int,
        totalPages: Int,
        contentManager: ContentManager,
        contents: List<Content>,
        backConsumer: () -> Unit,
        multiPageBuilder: MultiPageBuilder
    ): InventoryBuilder {
        val builder = InventoryBuilder(
            inventorySize,
            getInventoryTitle(basedPlayer, contentTypeName, pageIndex, totalPages)
        )

        // Default filler items
        addFillerItems(builder, inventorySize, basedPlayer, 38, 40, 42, 43)

        // toSet drops duplicate entries but keeps their order, so they still line up with the
        // slots.
        addContentItems(
            basedPlayer,
            builder,
            contentManager,
            contents.toSet(),
            backConsumer
        )

        // With 3 pages, page index 0 gets filler at 39 and a next button at 41, and index 2 gets a
        // previous button at 39 and filler at 41. A single page gets filler in both slots.
        if (pageIndex > 0 && totalPages > 1) { // Adding the previous page button
            // Page buttons are registered on the multi-page builder with their page index, not
            // placed on this page's builder.
            multiPageBuilder.addButton(39, pageIndex, getPreviousPageButton(basedPlayer))
        } else {
            addFillerItems(builder, inventorySize, basedPlayer, 39)
        }

        if (pageIndex < totalPages - 1 && totalPages > 1) { // Adding the next page button
            multiPageBuilder.addButton(41, pageIndex, getNextPageButton(basedPlayer))
        } else {
            addFillerItems(builder, inventorySize, basedPlayer, 41)
        }
        return builder
    }

    private fun getInventoryTitle(basedPlayer: BasedPlayer, contentTypeName: String, pageIndex: Int, totalPages: Int): Component {
        return TextParser.toComponentWithColors(
            ConfigAccessor.getTranslated(
                "${contentTypeName}.title",
                basedPlayer,
                ConfigAccessor.TranslatedConfigLocation.INTERFACE
            )
                .replace("{current_page}", (pageIndex + 1).toString())
                .replace("{page_amount}", totalPages.toString())
        )
    }

    private fun addContentItems(
        basedPlayer: BasedPlayer,
        inventoryBuilder: InventoryBuilder,
        contentManager: ContentManager,
        contentToAdd: Set<Content>,
        backConsumer: () -> Unit
    ) {
        // zip stops at the shorter list, and a chunk never holds more than allowedSlots.size
        // entries, so every entry gets a slot.
        contentToAdd.zip(allowedSlots).forEach { (content, slot) ->
            inventoryBuilder.item(slot, createContentItem(content, basedPlayer, contentManager, backConsumer))
        }
    }

    private fun createContentItem(
        content: Content,
        basedPlayer: BasedPlayer,
        contentManager: ContentManager,
        backConsumer: () -> Unit
    ): IdentifiableItem {
        val item = IdentifiableItem(ContentUtils.getLanguageItem(content, basedPlayer))

        item.getModification(ClickModification::class.java).addClickHandler { event ->
            if (GameManager.isRunning) {
                event.whoClicked.playSound(SoundManager.FAILURE.sound)
                return@addClickHandler
            }

            when (event.click) {
                ClickType.LEFT -> {
                    content.manager.toggle(content.identifier)
                    // The sound is chosen from the state after the toggle: now active plays the
                    // increase sound, otherwise the decrease sound.
                    if (content.isActivated()) event.whoClicked.playSound(SoundManager.INCREASE.sound)
                    else event.whoClicked.playSound(SoundManager.DECREASE.sound)
                    // Reopening rebuilds every page, so the item's look reflects the new state.
                    open(basedPlayer, contentManager, backConsumer)
                }

                ClickType.RIGHT -> {
                    // Open a menu where the persistent data can be changed
                    val userConfigurableData =
                        ContentPersistentData.getMapUserConfigurable(content)

                    // Content with no user-configurable data ignores right-clicks, with no sound
                    // and no menu.
                    if (userConfigurableData.isEmpty()) return@addClickHandler
                    event.whoClicked.playSound(SoundManager.INVENTORY_OPEN.sound)

                    // The callback reopens this menu from scratch when the player leaves the
                    // settings menu.
                    PersistentDataUI.open(basedPlayer, content) {
                        open(basedPlayer, contentManager, backConsumer)
                    }
                }
                else -> return@addClickHandler
            }
        }

        return item
    }

    private fun addNavigationItems(
        multiPageBuilder: MultiPageBuilder,
        basedPlayer: BasedPlayer,
        backConsumer: () -> Unit
    ) {
        // Slot 37 is left out of the filler calls, so the back button is the only item there on
        // each page.
        multiPageBuilder.addButtonEveryPage(37, getBackButton(basedPlayer) { backConsumer() })
    }

}

// Part of the BasedUtils replacement (see README), written from the plug-in's calls: menus of several pages.
package dev.ixribex.basedutils.inventory.multipage

import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.item.InventoryItem
import dev.ixribex.basedutils.inventory.multipage.button.MultiPageButton
import org.bukkit.event.inventory.InventoryClickEvent
import java.util.UUID

/** Pages are their own builders; buttons are kept by page index (null: every page) and laid on when shown. */
class MultiPageBuilder {
    private val pages = mutableListOf<InventoryBuilder>()
    private val buttons = mutableListOf<Triple<Int?, Int, MultiPageButton>>()

    fun addPage(page: InventoryBuilder) {
        pages += page
    }

    fun addPages(vararg pages: InventoryBuilder) {
        this.pages += pages
    }

    fun addButton(slot: Int, pageIndex: Int, button: MultiPageButton) {
        buttons += Triple(pageIndex, slot, button)
    }

    fun addButtonEveryPage(slot: Int, button: MultiPageButton) {
        buttons += Triple(null, slot, button)
    }

    /** Opens the first page; without pages nothing opens. */
    fun openInventory(uuid: UUID) = openPage(uuid, 0)

    private fun openPage(uuid: UUID, index: Int) {
        val page = pages.getOrNull(index) ?: return
        buttons.filter { it.first == null || it.first == index }
            .forEach { (_, slot, button) -> page.item(slot, ButtonItem(button, index)) }
        page.openInventory(uuid)
    }

    private inner class ButtonItem(private val button: MultiPageButton, private val page: Int) :
        InventoryItem(button.item.itemStack) {
        override fun click(event: InventoryClickEvent) {
            button.item.click(event)
            button.targetPage(page)?.let { openPage(event.whoClicked.uniqueId, it) }
        }
    }
}

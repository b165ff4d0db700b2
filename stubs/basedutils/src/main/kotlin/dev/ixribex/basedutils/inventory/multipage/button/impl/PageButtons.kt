// Part of the BasedUtils replacement (see README), written from the plug-in's calls: the page buttons.
package dev.ixribex.basedutils.inventory.multipage.button.impl

import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.multipage.button.MultiPageButton

class NextPageButton(item: IdentifiableItem) : MultiPageButton(item) {
    override fun targetPage(current: Int) = current + 1
}

class PreviousPageButton(item: IdentifiableItem) : MultiPageButton(item) {
    override fun targetPage(current: Int) = current - 1
}

/** Opens page [page]; -1 stays on the page and only runs the item's own modifications. */
class CustomPageButton(item: IdentifiableItem, private val page: Int) : MultiPageButton(item) {
    override fun targetPage(current: Int) = page.takeIf { it >= 0 }
}

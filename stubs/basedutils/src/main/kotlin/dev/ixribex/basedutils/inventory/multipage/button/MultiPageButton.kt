// Part of the BasedUtils replacement (see README), written from the plug-in's calls: a page button.
package dev.ixribex.basedutils.inventory.multipage.button

import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem

/** A button shows [item] and, on a click, runs the item's modifications and then turns the page. */
abstract class MultiPageButton(internal val item: IdentifiableItem) {
    /** The page to open from page [current]; null stays. */
    internal abstract fun targetPage(current: Int): Int?
}

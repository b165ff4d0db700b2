// Part of the BasedUtils replacement (see README), written from the plug-in's calls: menu sizes.
package dev.ixribex.basedutils.inventory.builder

enum class InventorySize(val slotSize: Int) {
    ONE_ROW(9), TWO_ROWS(18), THREE_ROWS(27), FOUR_ROWS(36), FIVE_ROWS(45), SIX_ROWS(54)
}

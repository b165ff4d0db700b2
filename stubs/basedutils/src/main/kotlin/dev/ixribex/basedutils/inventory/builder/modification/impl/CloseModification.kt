// Part of the BasedUtils replacement (see README), written from the plug-in's calls: whether a menu may be closed.
package dev.ixribex.basedutils.inventory.builder.modification.impl

class CloseModification {
    /** False: a player who closes the menu gets it back on the next tick. */
    var isAllowClosing: Boolean = true
}

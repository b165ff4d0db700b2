/*
 * Base for menus opened for one player, with an optional back callback.
 */
package dev.ixribex.basedchallenges.ui

import dev.ixribex.basedchallenges.player.BasedPlayer

abstract class UI : UIMethods {
    abstract fun open(basedPlayer: BasedPlayer, backConsumer: () -> Unit = {})
}

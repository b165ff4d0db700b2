/*
 * Opens the shared ContentUI screen with ChallengeManager as its content, so this object holds no
 * menu logic of its own.
 */
package dev.ixribex.basedchallenges.ui.content.impl

import dev.ixribex.basedchallenges.content.challenge.ChallengeManager
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.UI
import dev.ixribex.basedchallenges.ui.content.ContentUI

object ChallengeUI : UI() {
    override fun open(basedPlayer: BasedPlayer, backConsumer: () -> Unit) {
        // backConsumer is forwarded as is, so ContentUI receives the caller's own back action.
        ContentUI.open(basedPlayer, ChallengeManager, backConsumer)
    }
}

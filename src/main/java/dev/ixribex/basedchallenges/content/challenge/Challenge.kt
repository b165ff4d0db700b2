/*
 * Base for every challenge: ties it to ChallengeManager and hands a player's failure of it to
 * GameManager.
 */
package dev.ixribex.basedchallenges.content.challenge

import dev.ixribex.basedchallenges.content.Content
import dev.ixribex.basedchallenges.game.GameManager
import org.bukkit.entity.Player

abstract class Challenge: Content() {

    override val manager: ChallengeManager
        get() = ChallengeManager

    fun fail(player: Player) {
        GameManager.failedChallenge(this, player)
    }

}

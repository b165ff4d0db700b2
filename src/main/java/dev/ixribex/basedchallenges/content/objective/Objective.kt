package dev.ixribex.basedchallenges.content.objective

import dev.ixribex.basedchallenges.content.Content
import dev.ixribex.basedchallenges.game.GameManager
import org.bukkit.entity.Player

/**
 * An objective is the main objective of a specific challenge.
 */
abstract class Objective : Content() {
    override val manager = ObjectiveManager

    /**
     * Mark the objective as complete.
     *
     * @param player Player to give credit for completing the objective.
     */
    fun complete(player: Player) {
        // Completion goes through GameManager, which receives both this objective and the player
        // to credit.
        GameManager.completeObjective(this, player)
    }
}

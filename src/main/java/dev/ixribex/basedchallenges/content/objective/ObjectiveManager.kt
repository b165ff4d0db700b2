/*
 * Registers the four built-in objectives with the shared content manager base, which handles them
 * under the content type "objective".
 */
package dev.ixribex.basedchallenges.content.objective

import dev.ixribex.basedchallenges.content.ContentManager
import dev.ixribex.basedchallenges.content.objective.death.DeathObjective
import dev.ixribex.basedchallenges.content.objective.everyadvancement.EveryAdvancementObjective
import dev.ixribex.basedchallenges.content.objective.killentity.KillEntityObjective
import dev.ixribex.basedchallenges.content.objective.obtainitem.ObtainItemObjective

object ObjectiveManager : ContentManager() {
    override val contentType = "objective"

    override fun startup() {
        addContent(
            KillEntityObjective(),
            DeathObjective(),
            ObtainItemObjective(),
            EveryAdvancementObjective()
        )

        // Objectives are added first so they are already present when the base startup runs.
        super.startup()
    }
}

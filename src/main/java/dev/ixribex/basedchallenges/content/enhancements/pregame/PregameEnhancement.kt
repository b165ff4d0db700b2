/*
 * Blocks selected player actions before a challenge starts. On activation or after cleanup, each
 * modification whose persistent flag is true is started in this enhancement's coroutine scope.
 * When content starts or the user deactivates, all eight are ended. The flags decide only what
 * gets started; ending ignores them, so whatever was started is always stopped.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl.NoBlockBreakModification
import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl.NoBlockPlaceModification
import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl.NoDamageModification
import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl.NoEffectModification
import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl.NoInteractModification
import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl.NoItemModification
import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl.NoMovementModification
import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl.NoVehicleModification
import dev.ixribex.basedchallenges.data.persistent.PersistentData

class PregameEnhancement : Enhancement() {
    /**
     * Each flag is read through its PersistentData delegate whenever startPregameModifications
     * runs, so a change applies at the next activation or cleanup, not to restrictions already
     * running.
     */
    private val noBlockBreak by PersistentData(true, true)
    private val noBlockPlace by PersistentData(true, true)
    private val noMovement by PersistentData(true, true)
    private val noEffect by PersistentData(true, true)
    private val noDamage by PersistentData(true, true)
    private val noItem by PersistentData(true, true)
    private val noVehicle by PersistentData(true, true)
    private val noInteract by PersistentData(true, true)

    /**
     * Enabling the enhancement puts the server into the restricted pregame state at once.
     */
    override fun onUserActivation() {
        startPregameModifications()
    }

    /**
     * The challenge starting is the end of the pregame, so this is where the restrictions are
     * lifted.
     */
    override suspend fun startContent() {
        stopPregameModifications()
    }

    /**
     * After content is cleaned up the server goes back to the pregame state, so the restrictions
     * apply again until the next start.
     */
    override fun cleanupContent() {
        startPregameModifications()
    }

    /**
     * Deactivating lifts the restrictions the same way a start does.
     */
    override fun onUserDeactivation() {
        stopPregameModifications()
    }

    private fun startPregameModifications() {
        if (this.noBlockBreak) {
            NoBlockBreakModification.onPregameStart(this.coroutineScope)
        }
        if (this.noBlockPlace) {
            NoBlockPlaceModification.onPregameStart(this.coroutineScope)
        }
        if (this.noMovement) {
            NoMovementModification.onPregameStart(this.coroutineScope)
        }
        if (this.noEffect) {
            NoEffectModification.onPregameStart(this.coroutineScope)
        }
        if (this.noDamage) {
            NoDamageModification.onPregameStart(this.coroutineScope)
        }
        if (this.noItem) {
            NoItemModification.onPregameStart(this.coroutineScope)
        }
        if (this.noVehicle) {
            NoVehicleModification.onPregameStart(this.coroutineScope)
        }
        if (this.noInteract) {
            NoInteractModification.onPregameStart(this.coroutineScope)
        }
    }

    /**
     * Ends every modification, not only the flagged ones; for one that was never started, the job
     * cancel is skipped.
     */
    private fun stopPregameModifications() {
        NoBlockBreakModification.onPregameEnd()
        NoBlockPlaceModification.onPregameEnd()
        NoMovementModification.onPregameEnd()
        NoEffectModification.onPregameEnd()
        NoDamageModification.onPregameEnd()
        NoItemModification.onPregameEnd()
        NoVehicleModification.onPregameEnd()
        NoInteractModification.onPregameEnd()
    }
}

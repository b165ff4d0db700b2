/*
 * Freezes hunger, potion effect changes and health regeneration for players who are not spectators
 * while the modification runs. All three listeners use the same filter: events for non-player
 * entities and spectators pass through untouched, and every other one is cancelled. The listeners
 * are built unregistered, attached together in startModification and detached together in
 * stopModification.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.PregameModification
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityPotionEffectEvent
import org.bukkit.event.entity.EntityRegainHealthEvent
import org.bukkit.event.entity.FoodLevelChangeEvent

object NoEffectModification : PregameModification() {

    private val foodChangeEvent = listen<FoodLevelChangeEvent>(shouldRegister = false, ignoreCancelled = true) {
        // The type check must come first, because the cast to Player below would fail for a mob; a
        // cow's event returns here untouched.
        if (it.entityType != EntityType.PLAYER) return@listen
        if ((it.entity as Player).isSpectator) return@listen
        it.isCancelled = true
    }
    private val effectChangeEvent = listen<EntityPotionEffectEvent> (shouldRegister = false, ignoreCancelled = true){
        if (it.entityType != EntityType.PLAYER) return@listen
        if ((it.entity as Player).isSpectator) return@listen
        // Cancelling here blocks added effects as well as removed ones, since
        // EntityPotionEffectEvent covers any change to an entity's effects.
        it.isCancelled = true
    }
    private val entityRegainHealthEvent = listen<EntityRegainHealthEvent>(shouldRegister = false, ignoreCancelled = true) {
        if (it.entityType != EntityType.PLAYER) return@listen
        if ((it.entity as Player).isSpectator) return@listen
        it.isCancelled = true
    }

    override suspend fun startModification() {
        foodChangeEvent.register()
        effectChangeEvent.register()
        entityRegainHealthEvent.register()
    }

    /**
     * Unregisters each listener, so food, effects and healing behave normally again after the
     * modification ends.
     */
    override fun stopModification() {
        foodChangeEvent.unregister()
        effectChangeEvent.unregister()
        entityRegainHealthEvent.unregister()
    }

}

/*
 * Cancels all entity damage while the modification runs; the handler is created detached, so it
 * only acts between startModification and stopModification.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.PregameModification
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import org.bukkit.event.entity.EntityDamageEvent

object NoDamageModification : PregameModification() {

    /**
     * Created unregistered, so damage stays normal until startModification attaches this listener.
     */
    private val entityDamageEvent = listen<EntityDamageEvent>(shouldRegister = false, ignoreCancelled = true) {
        it.isCancelled = true
    }

    override suspend fun startModification() {
        entityDamageEvent.register()
    }

    override fun stopModification() {
        entityDamageEvent.unregister()
    }

}

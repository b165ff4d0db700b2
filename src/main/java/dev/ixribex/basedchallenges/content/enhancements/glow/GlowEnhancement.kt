package dev.ixribex.basedchallenges.content.enhancements.glow

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import io.papermc.paper.event.entity.EntityMoveEvent
import org.bukkit.Bukkit
import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerMoveEvent

class GlowEnhancement : Enhancement() {

    private val players by PersistentData(false, true)
    private val entities by PersistentData(true, true)

    private val modifiedEntities: MutableSet<LivingEntity> = mutableSetOf()

    /**
     * Created unregistered so moves only count between startContent and cleanupContent.
     */
    private val entityMoveEvent: KListener<EntityMoveEvent> = listen<EntityMoveEvent>(shouldRegister = false) {
        glowIfApplicable(it.entity)
    }

    private val playerMoveEvent: KListener<PlayerMoveEvent> = listen<PlayerMoveEvent>(shouldRegister = false) {
        glowIfApplicable(it.player)
    }

    override suspend fun startContent() {
        modifiedEntities.clear()

        entityMoveEvent.register()
        playerMoveEvent.register()
    }

    override fun cleanupContent() {
        entityMoveEvent.unregister()
        playerMoveEvent.unregister()

        // Only entities this enhancement lit are reset, so glow set by anything else stays; dead
        // ones are skipped. Each is found again by its id, since a handle goes stale once its
        // chunk unloads and the reloaded entity is a new one.
        val litIds = modifiedEntities.map { it.uniqueId }
        Bukkit.getWorlds().flatMap { it.livingEntities }.filter { it.uniqueId in litIds && !it.isDead }.forEach { it.isGlowing = false }
        modifiedEntities.clear()
    }

    private fun glowIfApplicable(entity: Entity) {
        if (entity !is LivingEntity) return
        // Move events fire constantly, so each entity is lit once; if its glow is later turned off
        // elsewhere, it is not lit again until restart.
        if (entity in modifiedEntities || entity.isDead) return
        if (entity is Player && !players) return
        if (entity !is Player && !entities) return

        modifiedEntities.add(entity)
        entity.isGlowing = true
    }
}

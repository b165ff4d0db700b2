/*
 * Runs a challenge where the type of the first entity to die gets locked, and any non-spectator
 * player who damages that type fails. Both listeners are built unregistered. startContent
 * registers them through the custom executors, and cleanupContent unregisters them and resets the
 * lock and counter. The boss bar is lateinit, so startContent must create it before any event
 * reaches updateBossBar.
 */
package dev.ixribex.basedchallenges.content.challenge.lockedentity

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toTitleCase
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.main.BasedUtils
import dev.ixribex.basedutils.textparser.TextParser
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.plugin.java.JavaPlugin

/**
 * # Locked Entity
 *
 * The [EntityType] of the first killed entity gets locked; hitting an entity of the locked type fails the challenge.
 * After killing [amount] entities of other types, the type of the last killed entity becomes the locked one.
 */
class LockedEntityChallenge: Challenge() {

    /**
     * Number of qualifying kills needed to move the lock; it is also the denominator of the boss
     * bar progress.
     */
    private val amount by PersistentData(3, true, NumberValidator(1))
    /**
     * The {mob} placeholder is replaced with the locked type's name, or with "???" while nothing
     * is locked.
     */
    private val bossBarText by PersistentData("Currently locked: <b>{mob}", true)
    private val bossBarColor by PersistentData(BossBar.Color.WHITE, true)

    /**
     * Null from the start until the first death, and null again after cleanup.
     */
    private var lockedMob: EntityType? = null

    /**
     * Counts kills of non-locked types by non-spectator killers since the lock last moved.
     */
    private var currentAmount = 0
    private lateinit var bossBar: BossBar

    private val entityKillEvent = listen<EntityDeathEvent>(shouldRegister = false) {
        // The first death locks its type even if no player killed the entity.
        if (lockedMob == null) {
            lockedMob = it.entity.type
            updateBossBar()
            return@listen
        }
        // With amount 3 and ZOMBIE locked, killing a cow, a pig and then a sheep brings the count
        // to 3, which moves the lock to SHEEP and resets the count.
        if(it.entityType != lockedMob && it.entity.killer != null && it.entity.killer!!.isSpectator.not()) {
            currentAmount++
            if(currentAmount >= amount) {
                lockedMob = it.entity.type
                currentAmount = 0
            }

            updateBossBar()
        }
    }

    private val entityHitEvent = listen<EntityDamageByEntityEvent>(shouldRegister = false) {
        if(lockedMob == null || it.entityType != lockedMob || it.damager !is Player || (it.damager as Player).isSpectator) return@listen

        // The hit is cancelled so the damage never lands on the locked entity.
        it.isCancelled = true

        fail(it.damager as Player)
    }

    override suspend fun startContent() {
        bossBar = BossBar.bossBar(
            TextParser.toComponentWithColors(
                bossBarText
                    .replace("{mob}", lockedMob?.name ?: "???")
            ),
            1F, bossBarColor, BossBar.Overlay.PROGRESS
        )

        // Both listeners are registered under the plugin that provides BasedUtils, each with its
        // own priority and ignoreCancelled setting.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            EntityDeathEvent::class.java, entityKillEvent, entityKillEvent.priority,
            LockedEntityDeathExecutor(entityKillEvent), plugin, entityKillEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            EntityDamageByEntityEvent::class.java, entityHitEvent, entityHitEvent.priority,
            LockedEntityDamageExecutor(entityHitEvent), plugin, entityHitEvent.ignoreCancelled
        )

        updateBossBar()
    }

    override fun cleanupContent() {
        for (player in Bukkit.getOnlinePlayers())
            player.hideBossBar(bossBar)

        HandlerList.unregisterAll(entityKillEvent)
        HandlerList.unregisterAll(entityHitEvent)

        lockedMob = null
        currentAmount = 0
    }

    private fun updateBossBar() {
        bossBar.name(
            TextParser.toComponentWithColors(
                bossBarText
                    .replace("{mob}", lockedMob?.name?.toTitleCase() ?: "???")
            )
        )

        // With amount 3 and one kill counted, progress is 2/3; the clamp keeps it within 0..1 if
        // amount is lowered below the count.
        bossBar.progress(
            ((amount - currentAmount).toFloat() / amount.toFloat()).coerceIn(0F..1F)
        )

        for (onlinePlayer in Bukkit.getOnlinePlayers()) {
            // Players who already show the bar are skipped, so players who joined later get it on
            // the next update.
            if(onlinePlayer.isSpectator || onlinePlayer.activeBossBars().contains(bossBar)) continue

            onlinePlayer.showBossBar(bossBar)
        }
    }
}

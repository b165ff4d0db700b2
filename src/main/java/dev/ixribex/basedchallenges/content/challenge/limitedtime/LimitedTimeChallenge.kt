/*
 * Gives each living mob and non-spectator player a countdown, stored as an absolute death time in
 * epoch milliseconds in its persistent data container. startContent registers a kill listener and
 * a once-per-second timer; each run first kills mobs and fails players whose time is up, then
 * refreshes their displays through ContainerManager. Killing a non-player mob adds its remaining
 * seconds to the killer. modifiedEntities records every entity the timer has touched, so
 * cleanupContent can strip stored times from ticking entities, destroy the displays and cancel the
 * timer.
 */
package dev.ixribex.basedchallenges.content.challenge.limitedtime

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.content.challenge.limitedtime.displaycontainer.ContainerManager
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.NamespacedKey
import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.persistence.PersistentDataType
import org.bukkit.plugin.EventExecutor
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitTask
import kotlin.math.ceil

class LimitedTimeChallenge : Challenge() {
    private val defaultTime by PersistentData(60, true, NumberValidator(1))
    private val timeName by PersistentData("Time remaining: <b>{timeRemaining}</b>s", true)
    /**
     * Entities whose time has been read or shown; used to prune dead or unloaded displays and to
     * remove stored times on cleanup.
     */
    private val modifiedEntities = mutableSetOf<Entity>()
    private var task: BukkitTask? = null
    /**
     * Holds the absolute death time as a LONG in epoch milliseconds, not a remaining duration.
     */
    private val timeKey =
        NamespacedKey("dev.ixribex.basedchallenges.challenge.limitedtime", "time")
    private val bossBarMessage by PersistentData("You have <b>{timeRemaining} </b>seconds left to live", true)
    private val bossBarColor by PersistentData(BossBar.Color.WHITE, true)

    // Killing a mob grants the killer the mob's remaining time
    private val onEntityKill = object : KListener<EntityDeathEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: EntityDeathEvent) {
            if (event.entity !is Player) {
                val entity = event.entity
                // Example: a killer with 30 s left who kills a mob with 45 s left ends with 75 s;
                // a mob with no stored time contributes defaultTime, because reading its time
                // assigns one.
                if (entity.killer != null && !entity.killer!!.isSpectator) {
                    val playerRemainingTime = getTimeRemainingSeconds(entity.killer!!)
                    val entityRemainingTime = getTimeRemainingSeconds(entity)
                    val newPlayerTime = playerRemainingTime + entityRemainingTime
                    setTimeRemainingSeconds(entity.killer!!, newPlayerTime)
                }
            }
        }
    }

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            EntityDeathEvent::class.java,
            onEntityKill,
            onEntityKill.priority,
            object : EventExecutor {
                override fun execute(listener: Listener, event: Event) {
                    // The executor may receive subclasses of EntityDeathEvent, and the type check
                    // narrows the event for onEvent.
                    if (event is EntityDeathEvent) {
                        onEntityKill.onEvent(event)
                    }
                }
            },
            plugin,
            onEntityKill.ignoreCancelled
        )

        if (task != null) return

        // Runs every 20 ticks, starting at once; the time logic runs before the display updates,
        // so expired mobs are killed before their displays refresh.
        task = Bukkit.getScheduler().runTaskTimer(plugin, Runnable {
            entityTimeLogic()
            playerTimeLogic()

            displayEntityTimes()
            displayPlayerTimes()
        }, 0, 20)
    }

    override fun cleanupContent() {
        HandlerList.unregisterAll(onEntityKill)

        // Only entities that are still ticking get the stored time removed.
        modifiedEntities.filter { it.isTicking }.forEach {
            it.persistentDataContainer.remove(timeKey)
        }
        modifiedEntities.clear()

        ContainerManager.destroy()

        task?.cancel()
        task = null
    }

    private fun entityTimeLogic() {
        // Worlds without players are skipped, but the deadline is absolute, so a mob there whose
        // time passed dies on the first run after a player arrives.
        Bukkit.getWorlds().filterNot { it.players.isEmpty() }.forEach world@{
            it.livingEntities.filter { e: LivingEntity -> !e.isDead && e.isTicking }.forEach { entity ->
                if (entity is Player) return@forEach
                // Once the challenge stops running, the rest of this world is skipped.
                if (!isRunning()) return@world

                // Reading the time of an untracked mob also starts its countdown at defaultTime.
                val timeRemaining = getTimeRemainingSeconds(entity)

                if (!modifiedEntities.contains(entity)) modifiedEntities.add(entity)

                if (timeRemaining <= 0) {
                    modifiedEntities.remove(entity)
                    ContainerManager.getEntityContainer(entity, timeName).destroy()

                    entity.health = 0.0
                }
            }
        }
    }

    private fun playerTimeLogic() {
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach { player ->
            if (!isRunning()) return@forEach

            val timeRemaining = getTimeRemainingSeconds(player)

            if (!modifiedEntities.contains(player)) modifiedEntities.add(player)

            if (timeRemaining <= 0) fail(player)
        }
    }

    private fun displayEntityTimes() {
        // filterNot builds a separate list, so removing from the set inside this loop does not
        // disturb the iteration.
        modifiedEntities.filterNot { it.isTicking && !it.isDead }.forEach {
            ContainerManager.getEntityContainer(it, timeName).destroy()
            modifiedEntities.remove(it)
        }

        modifiedEntities.filter { it.isTicking }.filterNot { it is Player }.forEach {
            if (!isRunning()) return@forEach

            // Mobs without a stored time are skipped here instead of being given one.
            val deathTime = it.persistentDataContainer.get(timeKey, PersistentDataType.LONG) ?: return@forEach
            val timeRemainingMS = deathTime - System.currentTimeMillis()
            // Rounds up, so 1500 ms shows 2 and -500 ms shows 0; getTimeRemainingSeconds truncates
            // the same values to 1 and 0.
            val timeRemainingSeconds = ceil(timeRemainingMS / 1000.0).toInt()

            ContainerManager.getEntityContainer(it, timeName).updateTime(timeRemainingSeconds, defaultTime)

            if (!modifiedEntities.contains(it)) {
                modifiedEntities.add(it)
            }
        }
    }

    private fun displayPlayerTimes() {
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            if (!isRunning()) return@forEach

            val deathTime = it.persistentDataContainer.get(timeKey, PersistentDataType.LONG) ?: return@forEach
            val timeRemainingMS = deathTime - System.currentTimeMillis()
            val timeRemainingSeconds = ceil(timeRemainingMS / 1000.0).toInt()

            ContainerManager.getPlayerContainer(it, timeName, bossBarMessage, bossBarColor).run {
                updateTime(timeRemainingSeconds, defaultTime)
                hideFrom(it)
            }

            if (!modifiedEntities.contains(it)) modifiedEntities.add(it)
        }
    }

    /**
     * The seconds are multiplied as a Long, so large values do not overflow Int; 60 stores now +
     * 60000.
     */
    fun setTimeRemainingSeconds(entity: Entity, timeUntilDeathSeconds: Int) {
        entity.persistentDataContainer.set(
            timeKey,
            PersistentDataType.LONG,
            System.currentTimeMillis() + timeUntilDeathSeconds * 1000L
        )
    }

    fun getTimeRemainingSeconds(entity: Entity): Int {
        val entityTime = entity.persistentDataContainer.get(timeKey, PersistentDataType.LONG)

        if (entityTime != null) {
            // Division truncates toward zero, so anything from -999 ms to 999 ms gives 0, and the
            // timer treats an entity as expired once less than a second remains.
            return ((entityTime - System.currentTimeMillis()) / 1000).toInt()
        }

        // No stored death time yet: start the entity with the default time
        setTimeRemainingSeconds(entity, defaultTime)
        // This second call finds the time that was just stored, so the recursion ends here.
        return getTimeRemainingSeconds(entity)
    }
}

/*
 * Runs the sync challenge: while it is active, one player's health, hunger, experience, potion
 * effects and held hotbar slot are copied to every other online non-spectator. Each aspect has a
 * persisted flag, and its listener reads that flag on every event, so toggling takes effect
 * without registering again. startContent registers six listeners with Bukkit, each through its
 * paired RegisterExecutor, and cleanupContent removes them. Health uses two listeners, one for
 * damage and one for regain, and both are gated by syncHealth.
 */
package dev.ixribex.basedchallenges.content.challenge.sync

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityPotionEffectEvent
import org.bukkit.event.entity.EntityRegainHealthEvent
import org.bukkit.event.entity.FoodLevelChangeEvent
import org.bukkit.event.player.PlayerExpChangeEvent
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.plugin.java.JavaPlugin

class SyncChallenge : Challenge() {
    /**
     * One flag per synced aspect. Listeners read these on every event instead of caching them, so
     * a change to a flag applies to the next event.
     */
    val syncHealth by PersistentData(true, true)
    val syncHunger by PersistentData(true, true)
    val syncExperience by PersistentData(true, true)
    val syncEffects by PersistentData(true, true)
    val syncHotbar by PersistentData(true, true)

    /**
     * Every listener uses MONITOR priority with ignoreCancelled set to true. They therefore run
     * after all other handlers and only see events that nobody cancelled, which means they mirror
     * changes that actually happen.
     */
    private val onHealthGain = HealthGainListener(EventPriority.MONITOR, true, this)
    private val onDamage = DamageListener(EventPriority.MONITOR, true, this)
    private val onHunger = HungerListener(EventPriority.MONITOR, true, this)
    private val onExperienceChange = ExperienceListener(EventPriority.MONITOR, true, this)
    private val onEffectChange = EffectListener(EventPriority.MONITOR, true, this)
    private val onHotbarChange = HotbarListener(EventPriority.MONITOR, true, this)

    /**
     * Each block registers one listener for its event class, priority and ignoreCancelled setting,
     * wrapped in the matching RegisterExecutor that filters by type. Calling this again without
     * cleanupContent in between registers every listener a second time, so each change would be
     * applied twice.
     */
    override suspend fun startContent() {
        with(onHealthGain) {
            // Looks up the plugin whose class loader loaded BasedUtils, and all six registrations
            // are made under that plugin.
            val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
            plugin.server.pluginManager.registerEvent(
                EntityRegainHealthEvent::class.java, this, priority, HealthGainRegisterExecutor(this),
                plugin, ignoreCancelled
            )
        }

        with(onDamage) {
            val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
            plugin.server.pluginManager.registerEvent(
                EntityDamageEvent::class.java, this, priority, DamageRegisterExecutor(this),
                plugin, ignoreCancelled
            )
        }

        with(onHunger) {
            val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
            plugin.server.pluginManager.registerEvent(
                FoodLevelChangeEvent::class.java, this, priority, HungerRegisterExecutor(this),
                plugin, ignoreCancelled
            )
        }

        with(onExperienceChange) {
            val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
            plugin.server.pluginManager.registerEvent(
                PlayerExpChangeEvent::class.java, this, priority, ExperienceRegisterExecutor(this),
                plugin, ignoreCancelled
            )
        }

        with(onEffectChange) {
            val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
            plugin.server.pluginManager.registerEvent(
                EntityPotionEffectEvent::class.java, this, priority, EffectRegisterExecutor(this),
                plugin, ignoreCancelled
            )
        }

        with(onHotbarChange) {
            val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
            plugin.server.pluginManager.registerEvent(
                PlayerItemHeldEvent::class.java, this, priority, HotbarRegisterExecutor(this),
                plugin, ignoreCancelled
            )
        }
    }

    /**
     * unregisterAll removes every registration of the given listener from all handler lists, so
     * these six calls undo startContent no matter which event each listener was registered for.
     */
    override fun cleanupContent() {
        HandlerList.unregisterAll(onHealthGain)
        HandlerList.unregisterAll(onDamage)
        HandlerList.unregisterAll(onHunger)
        HandlerList.unregisterAll(onExperienceChange)
        HandlerList.unregisterAll(onEffectChange)
        HandlerList.unregisterAll(onHotbarChange)
    }
}

/*
 * Cancels sweep-attack damage dealt by players and raises the attack-speed base value of
 * non-spectator players from 4.0 to 10.0 while the enhancement runs. startContent registers three
 * listeners through custom executors and then sets the speed for everyone already online. The join
 * and quit listeners keep later arrivals and leavers in step. cleanupContent unregisters the
 * listeners and puts 4.0 back.
 */
package dev.ixribex.basedchallenges.content.enhancements.oldcombat

import dev.ixribex.basedchallenges.content.enhancements.Enhancement
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Bukkit
import org.bukkit.attribute.Attribute
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.java.JavaPlugin

class OldCombatEnhancement : Enhancement() {
    /**
     * Base value applied while active. The cooldown between full-strength hits is 20 / speed
     * ticks, so 10.0 gives 2 ticks against 5 ticks at 4.0.
     */
    private val oldAttackSpeed = 10.0
    /**
     * Base value restored on quit and cleanup; 4.0 is the vanilla player default.
     */
    private val newAttackSpeed = 4.0

    private val damageEvent: KListener<EntityDamageByEntityEvent> = object : KListener<EntityDamageByEntityEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: EntityDamageByEntityEvent) {
            val damager = event.damager
            // Only sweep damage from a non-spectator player is cancelled. The main ENTITY_ATTACK
            // hit and damage from any other damager pass through unchanged.
            if (damager is Player && !damager.isSpectator && event.cause == EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK) {
                event.isCancelled = true
            }
        }
    }

    private val playerQuitEvent: KListener<PlayerQuitEvent> = object : KListener<PlayerQuitEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: PlayerQuitEvent) {
            // takeIf skips spectators, and the safe calls skip a missing attribute, so a quitting
            // player leaves with the default speed rather than 10.0.
            event.player.takeIf { !it.isSpectator }?.getAttribute(Attribute.ATTACK_SPEED)?.baseValue = newAttackSpeed
        }
    }

    /**
     * A player who joins during the game gets the old attack speed; the listener above gives a
     * quitting player the normal speed back.
     */
    private val playerJoinEvent: KListener<PlayerJoinEvent> = object : KListener<PlayerJoinEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: PlayerJoinEvent) {
            event.player.takeIf { !it.isSpectator }?.getAttribute(Attribute.ATTACK_SPEED)?.baseValue = oldAttackSpeed
        }
    }

    override suspend fun startContent() {
        // An explicit executor hands each event straight to the listener's onEvent instead of
        // scanning it for handler methods. Priority and ignoreCancelled are read from the listener
        // itself.
        with(JavaPlugin.getProvidingPlugin(BasedUtils::class.java)) {
            server.pluginManager.registerEvent(
                EntityDamageByEntityEvent::class.java,
                damageEvent,
                damageEvent.priority,
                SpecialDamageExecutor(damageEvent),
                this,
                damageEvent.ignoreCancelled
            )
        }

        with(JavaPlugin.getProvidingPlugin(BasedUtils::class.java)) {
            server.pluginManager.registerEvent(
                PlayerQuitEvent::class.java,
                playerQuitEvent,
                playerQuitEvent.priority,
                SpecialQuitExecutor(playerQuitEvent),
                this,
                playerQuitEvent.ignoreCancelled
            )
        }

        with(JavaPlugin.getProvidingPlugin(BasedUtils::class.java)) {
            server.pluginManager.registerEvent(
                PlayerJoinEvent::class.java,
                playerJoinEvent,
                playerJoinEvent.priority,
                SpecialJoinExecutor(playerJoinEvent),
                this,
                playerJoinEvent.ignoreCancelled
            )
        }

        // Covers players who are online when the content starts; later joiners get the speed from
        // playerJoinEvent.
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            it.getAttribute(Attribute.ATTACK_SPEED)?.baseValue = oldAttackSpeed
        }
    }

    override fun cleanupContent() {
        // Unregistering before the reset below keeps the join listener from setting 10.0 again
        // afterwards.
        HandlerList.unregisterAll(damageEvent)
        HandlerList.unregisterAll(playerQuitEvent)
        HandlerList.unregisterAll(playerJoinEvent)

        // Resets only non-spectators, the same set that startContent raised.
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            it.getAttribute(Attribute.ATTACK_SPEED)?.baseValue = newAttackSpeed
        }
    }
}

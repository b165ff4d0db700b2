/*
 * Gives each non-spectating player a personal world border whose width grows with their experience
 * level. startContent registers two listeners, each wrapped in an executor that forwards matching
 * events to onEvent, and gives every online non-spectator a border. Level changes resize the
 * border, and world changes recenter and then resize it. Both paths first create a border if the
 * player has none. cleanupContent unregisters the listeners and removes the borders.
 */
package dev.ixribex.basedchallenges.content.challenge.levelborder

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.player.PlayerChangedWorldEvent
import org.bukkit.event.player.PlayerLevelChangeEvent
import org.bukkit.plugin.java.JavaPlugin

class LevelBorderChallenge : Challenge() {
    private val levelMultiplier: Int by PersistentData(1, true, NumberValidator(1, 10))
    private val startingSize: Int by PersistentData(1, true, NumberValidator(1))

    /**
     * Resizes a non-spectator's border from their new level.
     */
    private val levelEvent = object : KListener<PlayerLevelChangeEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as PlayerLevelChangeEvent
            if (event.player.isSpectator) return
            updateLevelBorder(event.player)
        }
    }

    private val worldChangeEvent = object : KListener<PlayerChangedWorldEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as PlayerChangedWorldEvent
            if (event.player.isSpectator) return
            updateLevelBorderWorldChange(event.player, event.player.world)
        }
    }

    private var playerOutsideTask: Int? = null

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        // cleanupContent removes both registrations with HandlerList.unregisterAll on these same
        // listener objects.
        plugin.server.pluginManager.registerEvent(PlayerLevelChangeEvent::class.java, levelEvent, levelEvent.priority, LevelChangeEventExecutor(levelEvent), plugin, levelEvent.ignoreCancelled)
        plugin.server.pluginManager.registerEvent(PlayerChangedWorldEvent::class.java, worldChangeEvent, worldChangeEvent.priority, WorldChangeEventExecutor(worldChangeEvent), plugin, worldChangeEvent.ignoreCancelled)

        // Setup world border for all players
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            setupWorldBorderIfNeeded(it)
        }
    }

    override fun cleanupContent() {
        playerOutsideTask?.let { Bukkit.getScheduler().cancelTask(it) }
        HandlerList.unregisterAll(levelEvent)
        HandlerList.unregisterAll(worldChangeEvent)

        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            // Spectators are skipped here as at start, so a border a player still has after
            // turning spectator stays.
            it.worldBorder = null
        }
    }

    internal fun updateLevelBorder(player: Player) {
        setupWorldBorderIfNeeded(player)
        // The resize animates over 3 seconds instead of jumping.
        player.worldBorder?.setSize(getWorldBorderSize(player), 3)
    }

    internal fun updateLevelBorderWorldChange(player: Player, newWorld: World) {
        // Captured before setup, so a border created on this call is recentered right away.
        val centerLocation = player.location.toCenterLocation()
        setupWorldBorderIfNeeded(player)
        // In the Nether, x and z are multiplied by 8, e.g. a center x of 10.5 becomes 84.0.
        player.worldBorder?.center = if (newWorld.environment == World.Environment.NETHER) Location(newWorld, centerLocation.x * 8, centerLocation.y, centerLocation.z * 8) else centerLocation
        player.worldBorder?.setSize(getWorldBorderSize(player), 3)
    }

    private fun setupWorldBorderIfNeeded(player: Player) {
        // An existing border is kept, so centering and the instant sizing only happen on a
        // player's first call.
        if (player.worldBorder != null) return

        player.worldBorder = Bukkit.createWorldBorder()
        player.worldBorder?.setCenter(player.location.blockX.toDouble(), player.location.blockZ.toDouble())
        player.worldBorder?.setSize(getWorldBorderSize(player), 0)
    }

    /**
     * Side length is startingSize plus level times levelMultiplier, e.g. 1 + 5 × 2 = 11 blocks.
     */
    private fun getWorldBorderSize(player: Player) =
        startingSize.toDouble() + (player.level * levelMultiplier)
}

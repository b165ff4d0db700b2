/*
 * Runs repeated MLG rounds in a flat world that is created for them. On a random delay, every
 * online player's inventory and position are saved, and each player is given only the configured
 * item and dropped from a set height above the world spawn. Fall damage in that world is cancelled
 * and the player is passed to fail. After the estimated fall time plus a grace period, everyone
 * saved is put back and the next round is scheduled. The round, the quit listener and cleanup
 * share the saved-data map, and each of them restores the players it holds.
 */
package dev.ixribex.basedchallenges.content.challenge.mlg

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.CustomValidator
import dev.ixribex.basedchallenges.data.persistent.validator.impl.IntRangeValidator
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.world.WorldManager
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Bukkit
import org.bukkit.GameRule
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.WorldCreator
import org.bukkit.WorldType
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import java.util.UUID

class MlgChallenge: Challenge() {

    private lateinit var mlgWorld: World
    /**
     * Number of blocks above the highest block at the world spawn from which players start
     * falling.
     */
    private val fallHeight by PersistentData(50, true, NumberValidator(24, 500))
    /**
     * Seconds between rounds. Each round draws one value from this range and multiplies it by 20
     * to get ticks, so a draw of 300 waits 6000 ticks.
     */
    private val timeBetweenMlg by PersistentData(300..600, true, IntRangeValidator(10))
    private val mlgItem by PersistentData(Material.WATER_BUCKET, true, CustomValidator { !it.isEmpty && !it.isLegacy && it.isItem })
    /**
     * Distance in blocks between neighbouring players on both x and z, so the player at index 2
     * starts 100 blocks away on each axis.
     */
    private val spawnOffset = 50.0
    /**
     * Extra ticks waited after the estimated fall before players are put back.
     */
    private val teleportGrace = 40L

    data class MlgPlayerData(
        val inventory: List<ItemStack?>,
        val location: Location
    )

    // The players of the current round until they are put back, by the reset task, on quitting or
    // when the challenge stops.
    private val savedPlayerData = mutableMapOf<UUID, MlgPlayerData>()

    /**
     * Registered by hand in startContent through MlgChallengeListenExecutor, and cancelled events
     * are skipped.
     */
    private val mlgFailEvent = object : KListener<EntityDamageEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: EntityDamageEvent) {
            if(
                event.cause != EntityDamageEvent.DamageCause.FALL
                || event.entity !is Player
                ) return

            val player = event.entity as Player
            if(player.isSpectator) return
            if(event.entity.world != mlgWorld) return

            // Cancelling the event removes the fall damage itself, and the outcome is left to
            // fail.
            event.isCancelled = true
            fail(player)
        }
    }

    // A player leaving mid-round is put back first, so he is not saved with only the MLG item.
    private val mlgQuitEvent = listen<PlayerQuitEvent>(shouldRegister = false) { event ->
        savedPlayerData.remove(event.player.uniqueId)?.let { resetPlayer(event.player, it) }
    }

    override suspend fun startContent() {
        mlgQuitEvent.register()
        val javaPlugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        // Registers directly with the plugin manager, using the listener's own priority and
        // ignoreCancelled flag, so HandlerList.unregisterAll can remove it later.
        javaPlugin.server.pluginManager.registerEvent(
            EntityDamageEvent::class.java,
            mlgFailEvent,
            mlgFailEvent.priority,
            MlgChallengeListenExecutor(mlgFailEvent),
            javaPlugin,
            mlgFailEvent.ignoreCancelled
        )

        createMlgWorld()
    }

    override fun cleanupContent() {
        // The listeners are unregistered before the world is deleted; players still mid-round are
        // put back after it.
        HandlerList.unregisterAll(mlgFailEvent)
        HandlerList.unregisterAll(mlgQuitEvent)
        // mlgWorld is only assigned in the creation callback, so a cleanup that runs before that
        // callback has no world to delete.
        if (this::mlgWorld.isInitialized) WorldManager.deleteWorld(mlgWorld)
        savedPlayerData.forEach { (uuid, data) -> Bukkit.getPlayer(uuid)?.let { resetPlayer(it, data) } }
        savedPlayerData.clear()
    }

    private fun createMlgWorld() {
        val creator = WorldCreator("Mlg_${UUID.randomUUID()}")
            .generateStructures(false)
            .environment(World.Environment.NORMAL)
            .type(WorldType.FLAT)

        // mlgWorld is assigned first because configureWorld and the round loop both read it.
        WorldManager.createWorld(plugin, creator, true) { world ->
            mlgWorld = world
            configureWorld()
            startForcedMlgLoop()
        }
    }

    private fun configureWorld() {
        Bukkit.getScheduler().runTask(plugin, Runnable {
            mlgWorld.setGameRule(GameRule.DO_MOB_SPAWNING, false)
        })
    }

    private fun startForcedMlgLoop() {
        scheduleMlgEvent()
    }

    private fun scheduleMlgEvent() {
        val nextDelay = timeBetweenMlg.random() * 20L

        Bukkit.getScheduler().runTaskLater(plugin, Runnable {
            // Skips a round whose delay ends after the challenge has stopped.
            if (!isRunning()) return@Runnable

            val fallTimeTicks = calculateFallTime(fallHeight.toDouble()).toLong()
            // Uses the centre of the highest block at spawn, raised by fallHeight, with pitch 90
            // so players face straight down.
            val loc = mlgWorld.spawnLocation.toCenterLocation().toHighestLocation()
                .add(0.0, fallHeight.toDouble(), 0.0).apply { pitch = 90f }

            // The map is filled on the next tick, so it is passed on as is rather than copied
            val playerData = preparePlayers(loc)

            schedulePlayerReset(playerData, fallTimeTicks)
        }, nextDelay)
    }

    private fun preparePlayers(mlgLocation: Location): Map<UUID, MlgPlayerData> {
        val playerData = savedPlayerData
        val mlgItemStack = ItemStack(mlgItem)

        Bukkit.getScheduler().runTask(plugin, Runnable {
            Bukkit.getOnlinePlayers().forEachIndexed { index, player ->
                val oldLocation = player.location.clone()
                // The inventory is captured here, before setupPlayerForMlg clears it.
                val playerInventory = player.inventory.contents.clone()

                playerData[player.uniqueId] = MlgPlayerData(playerInventory.toList(), oldLocation)

                setupPlayerForMlg(player, mlgItemStack, mlgLocation, index)
            }
        })

        return playerData
    }

    private fun setupPlayerForMlg(
        player: Player,
        mlgItemStack: ItemStack,
        mlgLocation: Location,
        index: Int
    ) {
        player.inventory.clear()
        player.inventory.setItemInMainHand(mlgItemStack)
        // The offset grows with the index, so the player at index 0 falls at the spawn point
        // itself.
        player.teleport(mlgLocation.clone().add(spawnOffset * index, 0.0, spawnOffset * index))
        SoundManager.SUCCESS.play(player)
    }

    private fun schedulePlayerReset(
        playerData: Map<UUID, MlgPlayerData>,
        fallTimeTicks: Long
    ) {
        // With a fall estimate of F ticks, the reset runs F + 40 ticks after the round is
        // scheduled.
        Bukkit.getScheduler().runTaskLater(plugin, Runnable {
            playerData.forEach { (uuid, data) ->
                val player = Bukkit.getPlayer(uuid) ?: return@forEach
                resetPlayer(player, data)
            }
            // playerData is this same map, so clearing it here drops the round's saved state once
            // the players are restored.
            savedPlayerData.clear()
            // A stop has already put players back. Returning from the whole task also skips
            // scheduleMlgEvent, so a stopped challenge ends the loop here.
            if (!isRunning()) return@Runnable

            scheduleMlgEvent()
        }, fallTimeTicks + teleportGrace)
    }

    private fun resetPlayer(player: Player, data: MlgPlayerData) {
        // Restores the saved contents slot for slot, replacing whatever the player is holding now.
        player.inventory.contents = data.inventory.toTypedArray()
        player.teleportAsync(data.location)
    }

    // Simulates the fall tick by tick to estimate how many ticks it takes
    private fun calculateFallTime(fallHeight: Double): Double {
        val gravity = 0.08
        val airResistance = 0.98
        var velocity = 0.0
        var distance = 0.0
        var ticks = 0

        // Each tick adds 0.08 of gravity and then keeps 98% of the speed. Tick 1 moves 0.0784
        // blocks and tick 2 moves 0.155232, for 0.233632 in total. Speed approaches 3.92 blocks
        // per tick, so long falls add ticks roughly in proportion to height.
        while (distance < fallHeight) {
            velocity += gravity
            velocity *= airResistance
            distance += velocity
            ticks++
        }

        return ticks.toDouble()
    }
}

/*
 * Lets each player record their own actions and play them back. Ten Bukkit listeners capture
 * moves, block places and breaks, nearby explosions, hotbar slot changes, burning, damage and food
 * level into a per-player RewindData held in rewindData, keyed by UUID. Sneaking while pressing
 * the swap-hands key toggles that player between startRecording and playback, which is given
 * delayMs. While a player's data reports replaying, their own listeners cancel the event instead
 * of recording it; explosions are never cancelled. startContent registers every listener, and
 * cleanupContent unregisters them, then cleans up and drops all player data.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindBlockBreakEvent
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindBlockBreakTrigger
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindBlockPlaceEvent
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindBlockPlaceTrigger
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindDamageEvent
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindExplodeEvent
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindFireEvent
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindFoodLevelEvent
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindItemHeldEvent
import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.events.RewindLocationEvent
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityExplodeEvent
import org.bukkit.event.entity.FoodLevelChangeEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.bukkit.plugin.EventExecutor
import org.bukkit.plugin.java.JavaPlugin
import java.util.UUID

class RewindChallenge : Challenge() {

    /**
     * One entry per player UUID, created on demand by addEvent or the swap-hands toggle, and
     * removed on death unless persistDeath is set, or in cleanupContent.
     */
    internal val rewindData = mutableMapOf<UUID, RewindData>()

    /**
     * When true, a player's RewindData survives death; when false, the death listener cleans it up
     * and removes it.
     */
    internal val persistDeath by PersistentData(false, true)

    /**
     * Passed unchanged to RewindData.playback whenever a player toggles into playback; the default
     * is 25.
     */
    internal val delayMs by PersistentData(25, true, NumberValidator(0))

    private val playerMoveEvent = object : KListener<PlayerMoveEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as PlayerMoveEvent
            val uuid = event.player.uniqueId

            // In every listener the replay check runs before the spectator check, so a replaying
            // player's events are cancelled even in spectator mode.
            if (cancelIfReplaying(uuid, event))
                return

            if (event.player.isSpectator)
                return

            // Records only when the player enters a new block; head turns and moves within one
            // block add nothing. The place left behind is kept, so a rewind ends where it began.
            if (event.hasChangedBlock())
                addEvent(uuid, RewindLocationEvent(event.from))

        }
    }

    private val blockPlaceEvent = object : KListener<BlockPlaceEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as BlockPlaceEvent
            val uuid = event.player.uniqueId

            if (cancelIfReplaying(uuid, event))
                return

            if (event.player.isSpectator)
                return

            // The state the placed block replaced (air, water, grass and so on) is captured with
            // the new block, so the trigger holds both the before and the after of this position.
            val oldBlockData = event.blockReplacedState.blockData
            val block = event.blockPlaced

            addEvent(uuid, RewindBlockPlaceEvent(RewindBlockPlaceTrigger(oldBlockData, block)))
        }
    }

    private val blockBreakEvent = object : KListener<BlockBreakEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as BlockBreakEvent
            val uuid = event.player.uniqueId

            if (cancelIfReplaying(uuid, event))
                return

            if (event.player.isSpectator)
                return

            // Read while the break event is handled, before the block is removed, so this holds
            // the block as it was and not the air left afterwards.
            val blockData = event.block.blockData
            val block = event.block

            addEvent(uuid, RewindBlockBreakEvent(RewindBlockBreakTrigger(blockData, block)))
        }
    }

    private val explodeEvent = object : KListener<EntityExplodeEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as EntityExplodeEvent

            // Maps each destroyed block's location to its data from before the blast, and the same
            // map is recorded for every player within 25 blocks of it, whether they are
            // spectating, replaying or have no entry yet.
            val blocks = event.blockList()
                .associate { block -> block.location to block.blockData }

            event.location.getNearbyPlayers(25.0).forEach { player -> addEvent(player.uniqueId, RewindExplodeEvent(blocks)) }
        }
    }

    private val playerInvSlotEvent = object : KListener<PlayerItemHeldEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as PlayerItemHeldEvent
            val uuid = event.player.uniqueId

            if (cancelIfReplaying(uuid, event))
                return

            if (event.player.isSpectator)
                return

            // previousSlot is the slot held before the change, so the record holds the slot to go
            // back to.
            addEvent(uuid, RewindItemHeldEvent(event.previousSlot))
        }
    }

    private val playerFireEvent = object : KListener<EntityDamageEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as EntityDamageEvent

            // Non-player entities return here, before any lookup in rewindData.
            val player = event.entity as? Player ?: return

            val uuid = player.uniqueId
            if (cancelIfReplaying(uuid, event))
                return

            if (player.isSpectator)
                return

            // Only burning damage is recorded here, with the player's remaining fire ticks, after
            // which visual fire is switched off. The same event also reaches playerDamageEvent,
            // which records health too.
            if (event.cause == EntityDamageEvent.DamageCause.FIRE_TICK) {
                addEvent(uuid, RewindFireEvent(player.fireTicks))
                player.isVisualFire = false
            }
        }
    }

    private val playerDamageEvent = object  : KListener<EntityDamageEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as EntityDamageEvent

            val player = event.entity
            val uuid = player.uniqueId

            // Unlike playerFireEvent, the replay check runs before the Player check; for any other
            // entity it finds no entry in rewindData and returns false.
            if (cancelIfReplaying(uuid, event))
                return

            if (player !is Player)
                return

            if (player.isSpectator)
                return

            // Health is read while the damage event is handled, before this hit is subtracted.
            addEvent(uuid, RewindDamageEvent(player.health))
        }
    }

    private val foodLevelEvent = object : KListener<FoodLevelChangeEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as FoodLevelChangeEvent
            val player = event.entity
            val uuid = player.uniqueId

            if (cancelIfReplaying(uuid, event))
                return

            if (player !is Player)
                return

            if (player.isSpectator)
                return

            // player.foodLevel is still the level before this change; the new level carried by the
            // event is not used.
            addEvent(uuid, RewindFoodLevelEvent(player.foodLevel))
        }
    }

    private val playerSwapHandItemsEvent = object : KListener<PlayerSwapHandItemsEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as PlayerSwapHandItemsEvent
            val uuid = event.player.uniqueId

            if (cancelIfReplaying(uuid, event))
                return

            if (event.player.isSpectator)
                return

            // Only sneak plus swap toggles; a plain swap is left alone and records nothing.
            if (!event.player.isSneaking)
                return

            val playerData = rewindData.getOrPut(event.player.uniqueId) { RewindData(event.player.uniqueId) }

            // Sneak + swap toggles between recording and playing back
            if (playerData.isRecording())
                playerData.playback(plugin, coroutineScope, delayMs)
            else
                playerData.startRecording()

            // Cancelling stops the toggle keypress from actually exchanging the main-hand and
            // off-hand items.
            event.isCancelled = true
        }
    }

    private val playerDeathEvent = object : KListener<PlayerDeathEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as PlayerDeathEvent
            val uuid = event.player.uniqueId

            // Death is cancelled as well while the player's data is replaying.
            if (cancelIfReplaying(uuid, event))
                return

            if (event.entity.isSpectator)
                return

            if (persistDeath)
                return

            // cleanup runs before the entry is removed, and a player with no entry is skipped.
            rewindData[event.entity.uniqueId]?.let {
                it.cleanup()
                rewindData.remove(event.entity.uniqueId)
            }
        }
    }


    override suspend fun startContent() {
        // Listeners are registered under the plugin that loaded the BasedUtils class.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

        // Each listener goes through registerEvent with its own priority and ignoreCancelled
        // setting and an executor that re-checks the event type before calling onEvent; the
        // listener object is also the key later given to HandlerList.unregisterAll.
        plugin.server.pluginManager.registerEvent(PlayerMoveEvent::class.java, playerMoveEvent,
            playerMoveEvent.priority,
            EventExecutor { _, event -> if (event is PlayerMoveEvent) playerMoveEvent.onEvent(event) },
            plugin, playerMoveEvent.ignoreCancelled)


        plugin.server.pluginManager.registerEvent(BlockPlaceEvent::class.java, blockPlaceEvent,
            blockPlaceEvent.priority,
            EventExecutor { _, event -> if (event is BlockPlaceEvent) blockPlaceEvent.onEvent(event) },
            plugin, blockPlaceEvent.ignoreCancelled)

        plugin.server.pluginManager.registerEvent(BlockBreakEvent::class.java, blockBreakEvent,
            blockBreakEvent.priority,
            EventExecutor { _, event -> if (event is BlockBreakEvent) blockBreakEvent.onEvent(event) },
            plugin, blockBreakEvent.ignoreCancelled)

        plugin.server.pluginManager.registerEvent(EntityExplodeEvent::class.java, explodeEvent,
            explodeEvent.priority,
            EventExecutor { _, event -> if (event is EntityExplodeEvent) explodeEvent.onEvent(event) },
            plugin, explodeEvent.ignoreCancelled)

        plugin.server.pluginManager.registerEvent(PlayerItemHeldEvent::class.java, playerInvSlotEvent,
            playerInvSlotEvent.priority,
            EventExecutor { _, event -> if (event is PlayerItemHeldEvent) playerInvSlotEvent.onEvent(event) },
            plugin, playerInvSlotEvent.ignoreCancelled)

        // Both EntityDamageEvent listeners are registered separately at the same priority, so each
        // damage event reaches both of them.
        plugin.server.pluginManager.registerEvent(EntityDamageEvent::class.java, playerFireEvent,
            playerFireEvent.priority,
            EventExecutor { _, event -> if (event is EntityDamageEvent) playerFireEvent.onEvent(event) },
            plugin, playerFireEvent.ignoreCancelled)

        plugin.server.pluginManager.registerEvent(EntityDamageEvent::class.java, playerDamageEvent,
            playerDamageEvent.priority,
            EventExecutor { _, event -> if (event is EntityDamageEvent) playerDamageEvent.onEvent(event) },
            plugin, playerDamageEvent.ignoreCancelled)

        plugin.server.pluginManager.registerEvent(FoodLevelChangeEvent::class.java, foodLevelEvent,
            foodLevelEvent.priority,
            EventExecutor { _, event -> if (event is FoodLevelChangeEvent) foodLevelEvent.onEvent(event) },
            plugin, foodLevelEvent.ignoreCancelled)

        plugin.server.pluginManager.registerEvent(PlayerSwapHandItemsEvent::class.java, playerSwapHandItemsEvent,
            playerSwapHandItemsEvent.priority,
            EventExecutor { _, event -> if (event is PlayerSwapHandItemsEvent) playerSwapHandItemsEvent.onEvent(event) },
            plugin, playerSwapHandItemsEvent.ignoreCancelled)

        plugin.server.pluginManager.registerEvent(PlayerDeathEvent::class.java, playerDeathEvent,
            playerDeathEvent.priority,
            EventExecutor { _, event -> if (event is PlayerDeathEvent) playerDeathEvent.onEvent(event) },
            plugin, playerDeathEvent.ignoreCancelled)
    }

    override fun cleanupContent() {
        // Listeners are removed first so nothing more is recorded, then every RewindData is
        // cleaned up and the map is emptied.
        HandlerList.unregisterAll(playerMoveEvent)
        HandlerList.unregisterAll(blockPlaceEvent)
        HandlerList.unregisterAll(blockBreakEvent)
        HandlerList.unregisterAll(explodeEvent)
        HandlerList.unregisterAll(playerInvSlotEvent)
        HandlerList.unregisterAll(playerFireEvent)
        HandlerList.unregisterAll(playerDamageEvent)
        HandlerList.unregisterAll(foodLevelEvent)
        HandlerList.unregisterAll(playerSwapHandItemsEvent)
        HandlerList.unregisterAll(playerDeathEvent)

        rewindData.values.forEach { it.cleanup() }
        rewindData.clear()
    }

    /**
     * Returns true, after cancelling the event, only when the player has an entry that reports
     * replaying; with no entry or no replay it leaves the event untouched and returns false. Each
     * player listener calls it first, so a replaying player's own actions neither take effect nor
     * get recorded.
     */
    internal fun cancelIfReplaying(uuid: UUID, cancellable: Cancellable): Boolean {
        val data = rewindData[uuid] ?: return false
        if (!data.isReplaying()) return false
        cancellable.isCancelled = true
        return true
    }

    internal fun addEvent(uuid: UUID, event: RewindEvent<*>) {
        // getOrPut creates the player's RewindData on first use, so any listener can record
        // without checking for an entry.
        rewindData.getOrPut(uuid) { RewindData(uuid) }.addEvent(event)
    }
}

/*
 * Cancels a set of item, inventory, bucket and entity-interaction events while this modification
 * is active, but lets players through when isSpectator is true. Each event type has its own
 * KListener object whose onEvent casts the event and cancels it, most through the two shared
 * helpers at the bottom. startModification registers every listener with the plugin manager, each
 * through the matching executor class from this package. stopModification unregisters the same
 * eleven objects, so the two methods must be changed together when an event type is added or
 * removed.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification.impl

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent
import dev.ixribex.basedchallenges.content.enhancements.pregame.modification.PregameModification
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.entity.EntityEvent
import org.bukkit.event.entity.EntityInteractEvent
import org.bukkit.event.entity.EntityPickupItemEvent
import org.bukkit.event.entity.ItemDespawnEvent
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerBucketEmptyEvent
import org.bukkit.event.player.PlayerBucketEntityEvent
import org.bukkit.event.player.PlayerBucketFillEvent
import org.bukkit.event.player.PlayerDropItemEvent
import org.bukkit.event.player.PlayerEvent
import org.bukkit.event.player.PlayerItemConsumeEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.bukkit.plugin.java.JavaPlugin

object NoItemModification : PregameModification() {

    /**
     * Drop attempts go through handlePlayerEvent, so a non-spectator keeps the item in the
     * inventory. The cast is safe because PlayerDropItemExecutor passes on nothing but
     * PlayerDropItemEvent.
     */
    private val itemDropEvent = object : KListener<PlayerDropItemEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            handlePlayerEvent(event as PlayerDropItemEvent)
        }
    }
    /**
     * Covers any entity picking up an item, not only players. A mob's pickup is cancelled too,
     * because handleEntityEvent exempts only players whose isSpectator is true.
     */
    private val itemPickupEvent = object : KListener<EntityPickupItemEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            handleEntityEvent(event as EntityPickupItemEvent)
        }
    }
    /**
     * Cancels every item despawn with no player check, so dropped items stay on the ground for as
     * long as this listener is registered.
     */
    private val itemDespawnEvent = object : KListener<ItemDespawnEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            (event as ItemDespawnEvent).isCancelled = true
        }
    }
    /**
     * Goes through handleEntityEvent, so interactions are cancelled for every entity except
     * spectating players.
     */
    private val entityInteractEvent = object : KListener<EntityInteractEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            handleEntityEvent(event as EntityInteractEvent)
        }
    }
    private val playerSwapHandItemsEvent = object : KListener<PlayerSwapHandItemsEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            handlePlayerEvent(event as PlayerSwapHandItemsEvent)
        }
    }
    /**
     * PlayerPickupExperienceEvent comes from the Paper API, so this listener and its executor need
     * Paper classes on the server to load.
     */
    private val playerPickupExpEvent = object : KListener<PlayerPickupExperienceEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            handlePlayerEvent(event as PlayerPickupExperienceEvent)
        }
    }
    private val playerConsumeEvent = object : KListener<PlayerItemConsumeEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            handlePlayerEvent(event as PlayerItemConsumeEvent)
        }
    }
    /**
     * The check is done inline, not through a helper, because InventoryClickEvent is neither an
     * EntityEvent nor a PlayerEvent and its clicker is a HumanEntity.
     */
    private val invClickEvent = object : KListener<InventoryClickEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            val inventoryEvent = event as InventoryClickEvent
            // A clicker that is not a Player leaves the event untouched, and this check is also
            // what makes the cast on the next line safe.
            if(inventoryEvent.whoClicked !is Player) return
            if((inventoryEvent.whoClicked as Player).isSpectator) return
            event.isCancelled = true
        }
    }

    /**
     * Together with the next two listeners, this blocks filling buckets, emptying them and
     * bucketing entities for non-spectators.
     */
    private val bucketEmptyEvent =
        object : KListener<PlayerBucketEmptyEvent>(EventPriority.NORMAL, true) {
            override fun onEvent(event: Event) {
                handlePlayerEvent(event as PlayerBucketEmptyEvent)
            }
        }

    private val bucketFillEvent = object : KListener<PlayerBucketFillEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            handlePlayerEvent(event as PlayerBucketFillEvent)
        }
    }
    private val bucketEntityEvent = object : KListener<PlayerBucketEntityEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            handlePlayerEvent(event as PlayerBucketEntityEvent)
        }
    }

    /**
     * Each call pairs an event class with an executor whose type check matches that class. If a
     * class were paired with the wrong executor, that executor would silently drop every event and
     * nothing would be cancelled for that type.
     */
    override suspend fun startModification() {
        // The registrations are tied to the plugin that loaded the BasedUtils class, so they are
        // also removed when that plugin is disabled.
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        // Priority and ignoreCancelled are read from the listener object itself. When
        // ignoreCancelled is true, an event that an earlier handler already cancelled never
        // reaches this one.
        plugin.server.pluginManager.registerEvent(
            PlayerDropItemEvent::class.java,
            itemDropEvent,
            itemDropEvent.priority,
            PlayerDropItemExecutor(itemDropEvent),
            plugin,
            itemDropEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            EntityPickupItemEvent::class.java,
            itemPickupEvent,
            itemPickupEvent.priority,
            EntityPickupItemExecutor(itemPickupEvent),
            plugin,
            itemPickupEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            ItemDespawnEvent::class.java,
            itemDespawnEvent,
            itemDespawnEvent.priority,
            ItemDespawnExecutor(itemDespawnEvent),
            plugin,
            itemDespawnEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            EntityInteractEvent::class.java,
            entityInteractEvent,
            entityInteractEvent.priority,
            EntityInteractExecutor(entityInteractEvent),
            plugin,
            entityInteractEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            PlayerSwapHandItemsEvent::class.java,
            playerSwapHandItemsEvent,
            playerSwapHandItemsEvent.priority,
            PlayerSwapHandItemsExecutor(playerSwapHandItemsEvent),
            plugin,
            playerSwapHandItemsEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            PlayerPickupExperienceEvent::class.java,
            playerPickupExpEvent,
            playerPickupExpEvent.priority,
            PlayerPickupExperienceExecutor(playerPickupExpEvent),
            plugin,
            playerPickupExpEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            PlayerItemConsumeEvent::class.java,
            playerConsumeEvent,
            playerConsumeEvent.priority,
            PlayerItemConsumeExecutor(playerConsumeEvent),
            plugin,
            playerConsumeEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            InventoryClickEvent::class.java,
            invClickEvent,
            invClickEvent.priority,
            InventoryClickExecutor(invClickEvent),
            plugin,
            invClickEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            PlayerBucketEmptyEvent::class.java,
            bucketEmptyEvent,
            bucketEmptyEvent.priority,
            PlayerBucketEmptyExecutor(bucketEmptyEvent),
            plugin,
            bucketEmptyEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            PlayerBucketFillEvent::class.java,
            bucketFillEvent,
            bucketFillEvent.priority,
            PlayerBucketFillExecutor(bucketFillEvent),
            plugin,
            bucketFillEvent.ignoreCancelled
        )
        plugin.server.pluginManager.registerEvent(
            PlayerBucketEntityEvent::class.java,
            bucketEntityEvent,
            bucketEntityEvent.priority,
            PlayerBucketEntityExecutor(bucketEntityEvent),
            plugin,
            bucketEntityEvent.ignoreCancelled
        )
    }

    /**
     * HandlerList.unregisterAll with a listener removes that object from every handler list, so a
     * single call per object is enough here. A listener that is added to startModification but not
     * here keeps cancelling events after stop.
     */
    override fun stopModification() {
        HandlerList.unregisterAll(itemDropEvent)
        HandlerList.unregisterAll(itemPickupEvent)
        HandlerList.unregisterAll(itemDespawnEvent)
        HandlerList.unregisterAll(entityInteractEvent)
        HandlerList.unregisterAll(playerSwapHandItemsEvent)
        HandlerList.unregisterAll(playerPickupExpEvent)
        HandlerList.unregisterAll(playerConsumeEvent)
        HandlerList.unregisterAll(invClickEvent)
        HandlerList.unregisterAll(bucketEmptyEvent)
        HandlerList.unregisterAll(bucketFillEvent)
        HandlerList.unregisterAll(bucketEntityEvent)
    }

    /**
     * Used by the pickup and interaction listeners: it cancels the event unless the entity is a
     * spectating player. Example: a zombie's or survival player's item pickup is cancelled, while
     * a player with isSpectator true is left alone.
     */
    private fun handleEntityEvent(event: EntityEvent) {
        // Events that cannot be cancelled pass through unchanged, and the smart cast after this
        // check is what allows isCancelled to be set below.
        if (event !is Cancellable) return
        if (event.entity is Player && (event.entity as Player).isSpectator) return
        event.isCancelled = true
    }

    /**
     * Used by the drop, swap, experience, consume and bucket listeners. It follows the same rule
     * as handleEntityEvent but reads the player directly, because every PlayerEvent carries one.
     */
    private fun handlePlayerEvent(event: PlayerEvent) {
        if (event !is Cancellable) return
        val player = event.player
        if (player.isSpectator) return
        event.isCancelled = true
    }
}

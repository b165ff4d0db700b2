package dev.ixribex.basedchallenges.content.challenge.inventorysize

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.Listener
import org.bukkit.event.inventory.ClickType
import org.bukkit.event.inventory.InventoryAction
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryDragEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.event.player.PlayerAttemptPickupItemEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.EventExecutor
import org.bukkit.plugin.java.JavaPlugin
import kotlin.math.min

class InventorySizeChallenge : Challenge() {

    /**
     * 1..36 matches the number of storage slots. At 36 nothing is locked.
     */
    private val slotAmount: Int
            by PersistentData(36, true, NumberValidator(minValue = 1, maxValue = 36))

    /**
     * Inventory types that don't keep their items.
     * When closed, their items are moved into the
     * player's inventory, or dropped on the world
     * if there is no room left.
     */
    internal val nonPersistentInventories = setOf(
        InventoryType.CRAFTING,
        InventoryType.WORKBENCH,
        InventoryType.ANVIL,
        InventoryType.BEACON,
        InventoryType.CARTOGRAPHY,
        InventoryType.ENCHANTING,
        InventoryType.GRINDSTONE,
        InventoryType.LOOM,
    )

    /**
     * The result slot of the types above that have one. It only
     * shows what the other slots would make, so it is never
     * handed out.
     */
    private val resultSlots = mapOf(
        InventoryType.CRAFTING to 0,
        InventoryType.WORKBENCH to 0,
        InventoryType.ANVIL to 2,
        InventoryType.CARTOGRAPHY to 2,
        InventoryType.GRINDSTONE to 2,
        InventoryType.LOOM to 3,
    )

    /**
     * These slots are allowed and cannot be
     * controlled by the slot amount. These
     * are the armor slots and the off hand slot.
     */
    private val ignoredSlots = listOf(36, 37, 38, 39, 40)

    private val playerPickupItemEvent = object:
        KListener<PlayerAttemptPickupItemEvent>(EventPriority.NORMAL, ignoreCancelled = true) {

        override fun onEvent(event: Event) {
            event as PlayerAttemptPickupItemEvent
            val player = event.player
            if (player.isSpectator) return

            // Vanilla pickup is cancelled so it can't fill locked slots; the item is placed by
            // hand instead.
            event.isCancelled = true

            val item = event.item.itemStack
            val leftoverAmount = this@InventorySizeChallenge.addItemToInventory(item, player)
            if (leftoverAmount > 0) {
                // Whatever doesn't fit stays on the ground with the reduced amount.
                event.item.itemStack.amount = leftoverAmount
                return
            }

            event.item.remove()
        }
    }

    private val invClickEvent = object: KListener<InventoryClickEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as InventoryClickEvent

            val player = event.whoClicked as? Player ?: return
            if (player.isSpectator) return
            // A number key swaps the hovered item into that hotbar slot, which may be locked.
            if (event.click == ClickType.NUMBER_KEY && event.currentItem != null
                && !this@InventorySizeChallenge.isSlotAllowed(event.hotbarButton))
            {
                event.isCancelled = true
                return
            }
            // Clicks in other inventories are left alone, except shift-clicks, which vanilla could
            // route into locked slots.
            if (event.clickedInventory != player.inventory) {
                if (event.isShiftClick && event.currentItem != null) {
                    // Taking a result by hand would not use up the inputs, so a shift-click on it
                    // is cancelled; a plain click still takes it.
                    if (event.slot == this@InventorySizeChallenge.resultSlots[event.inventory.type]) {
                        event.isCancelled = true
                        return
                    }
                    // Cloned because addItemToInventory changes the amount and may store the
                    // instance. The source slot keeps only the leftover, and a leftover of 0
                    // empties it.
                    val item = event.currentItem!!.clone()
                    val leftoverAmount = this@InventorySizeChallenge.addItemToInventory(item, player)
                    event.currentItem!!.amount = leftoverAmount
                    event.isCancelled = true
                }

                return
            }

            // On the player's own screen or a workbench, a shift-click outside the storage moves
            // the stack into the storage, where slots may be locked.
            if (event.isShiftClick && event.inventory.type in arrayOf(InventoryType.CRAFTING, InventoryType.WORKBENCH)
                && event.slot !in 9..35 && this@InventorySizeChallenge.slotAmount < 36)
            {
                event.isCancelled = true
                return
            }

            // Here event.slot indexes the player inventory, so it lines up with isSlotAllowed.
            if (this@InventorySizeChallenge.isSlotAllowed(event.slot)) return

            // Actions that are still permitted on a locked slot.
            val allowedActions = arrayOf(
                InventoryAction.UNKNOWN,
                InventoryAction.NOTHING,
                InventoryAction.CLONE_STACK,
                InventoryAction.PICKUP_HALF,
                InventoryAction.COLLECT_TO_CURSOR,
                InventoryAction.PICKUP_ONE,
                InventoryAction.PICKUP_ALL,
            )
            // Only actions that take items out of a locked slot pass; placing or swapping into it
            // is cancelled.
            if (event.action !in allowedActions) event.isCancelled = true
        }
    }

    private val invDragEvent = object: KListener<InventoryDragEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as InventoryDragEvent

            val player = event.whoClicked as? Player ?: return
            if (player.isSpectator) return

            // A drag is only allowed while the player's own inventory is open, and only if every
            // touched slot is allowed.
            if (event.inventory.type !in arrayOf(InventoryType.PLAYER, InventoryType.CRAFTING)
                || !event.inventorySlots.all { slot -> this@InventorySizeChallenge.isSlotAllowed(slot) })
            {
                event.isCancelled = true
            }
        }
    }

    private val invCloseEvent = object: KListener<InventoryCloseEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: Event) {
            event as InventoryCloseEvent

            val player = event.player as? Player ?: return
            if (player.isSpectator) return

            // Handles the cursor item.
            this@InventorySizeChallenge.handleCursorItem(player)

            // Containers that keep their items, such as chests, need no handling.
            if (event.inventory.type !in this@InventorySizeChallenge.nonPersistentInventories) return
            // Handles the inventory items.
            for (slot in 0 until event.inventory.size) {
                if (slot == this@InventorySizeChallenge.resultSlots[event.inventory.type]) continue
                val item = event.inventory.getItem(slot) ?: continue

                // The slot is cleared first so the item isn't handed back twice when the view
                // closes.
                event.inventory.setItem(slot, null)
                this@InventorySizeChallenge.handleInventoryItem(item.clone(), player)
            }
        }
    }

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

        plugin.server.pluginManager.registerEvent(
            PlayerAttemptPickupItemEvent::class.java,
            playerPickupItemEvent,
            playerPickupItemEvent.priority,
            PickupItemExecutor(playerPickupItemEvent),
            plugin,
            playerPickupItemEvent.ignoreCancelled,
        )

        plugin.server.pluginManager.registerEvent(
            InventoryClickEvent::class.java,
            invClickEvent,
            invClickEvent.priority,
            InventoryClickExecutor(invClickEvent),
            plugin,
            invClickEvent.ignoreCancelled,
        )
        plugin.server.pluginManager.registerEvent(
            InventoryDragEvent::class.java,
            invDragEvent,
            invDragEvent.priority,
            InventoryDragExecutor(invDragEvent),
            plugin,
            invDragEvent.ignoreCancelled,
        )
        plugin.server.pluginManager.registerEvent(
            InventoryCloseEvent::class.java,
            invCloseEvent,
            invCloseEvent.priority,
            InventoryCloseExecutor(invCloseEvent),
            plugin,
            invCloseEvent.ignoreCancelled,
        )
    }

    /**
     * Undoes every registerEvent from startContent, keyed by the same listener objects.
     */
    override fun cleanupContent() {
        HandlerList.unregisterAll(playerPickupItemEvent)
        HandlerList.unregisterAll(invClickEvent)
        HandlerList.unregisterAll(invDragEvent)
        HandlerList.unregisterAll(invCloseEvent)
    }

    internal fun handleCursorItem(player: Player) {
        if (player.itemOnCursor.isEmpty) return
        val cursorItem = player.itemOnCursor.clone()
        // The cursor is cleared before re-adding so the item can't exist in two places.
        player.setItemOnCursor(null)

        this.handleInventoryItem(cursorItem, player)
    }

    internal fun handleInventoryItem(item: ItemStack, player: Player) {
        val leftoverAmount = this.addItemToInventory(item, player)
        if (leftoverAmount <= 0) return

        // There are still items that can't really be added.
        // Therefore, we drop the items on the location.
        item.amount = leftoverAmount
        // Leftovers are dropped at the player's location, never lost.
        player.world.dropItem(player.location, item)
    }

    /**
     * Adds the given item to the player's inventory.
     * When the item has been added and the
     * item isn't leftover, 0 will be returned.
     * If there are leftover items, that amount
     * will be returned.
     */
    internal fun addItemToInventory(item: ItemStack, player: Player): Int {
        // For a 41-slot player inventory this covers indices 0..35, the storage slots, so armor
        // and off-hand slots are never filled here.
        for (slot in 0..player.inventory.size - 6) {
            if (!this.isSlotAllowed(slot)) continue

            // Adds the item to an empty slot.
            val itemAtSlot = player.inventory.getItem(slot)
            // The first allowed empty slot takes the whole remainder, even if a later slot holds a
            // matching partial stack. The passed instance itself is stored, which is why callers
            // hand in clones.
            if (itemAtSlot == null) {
                player.inventory.setItem(slot, item)
                return 0
            }

            // Adds the item to the stack of an existing item.
            if (itemAtSlot.isSimilar(item) && itemAtSlot.amount < itemAtSlot.maxStackSize) {
                // Example: 50 of a 64-stack in the slot and 20 incoming gives difference 14, so 14
                // move over and 6 stay in the item.
                val difference = itemAtSlot.maxStackSize - itemAtSlot.amount
                val amountToAdd = min(difference, item.amount)
                item.amount -= amountToAdd
                itemAtSlot.amount += amountToAdd

                if (item.amount <= 0) return 0
            }
        }

        // The rest couldn't be added.
        return item.amount
    }

    internal fun isSlotAllowed(slot: Int): Boolean {
        // Example: slotAmount 9 allows 0..8 (the hotbar) plus armor and off-hand 36..40.
        return (0 <= slot && slot < this.slotAmount) || slot in this.ignoredSlots
    }

    /**
     * Forwards only events of the expected type to the KListener.
     */
    private class PickupItemExecutor(val registered: KListener<*>) : EventExecutor {

        override fun execute(listener: Listener, event: Event) {
            if (event !is PlayerAttemptPickupItemEvent) return

            this.registered.onEvent(event)
        }
    }

    private class InventoryClickExecutor(val registered: KListener<*>) : EventExecutor {

        override fun execute(listener: Listener, event: Event) {
            if (event !is InventoryClickEvent) return

            this.registered.onEvent(event)
        }
    }

    private class InventoryDragExecutor(val registered: KListener<*>) : EventExecutor {

        override fun execute(listener: Listener, event: Event) {
            if (event !is InventoryDragEvent) return

            this.registered.onEvent(event)
        }
    }

    private class InventoryCloseExecutor(val registered: KListener<*>) : EventExecutor {

        override fun execute(listener: Listener, event: Event) {
            if (event !is InventoryCloseEvent) return

            this.registered.onEvent(event)
        }
    }
}

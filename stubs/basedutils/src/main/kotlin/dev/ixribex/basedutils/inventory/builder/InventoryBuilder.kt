// Part of the BasedUtils replacement (see README), written from the plug-in's calls: chest menus.
package dev.ixribex.basedutils.inventory.builder

import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.inventory.builder.modification.impl.CloseModification
import dev.ixribex.basedutils.inventory.item.InventoryItem
import dev.ixribex.basedutils.main.BasedUtils
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryDragEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.plugin.java.JavaPlugin
import java.util.UUID

/** A menu: items by slot (the last call for a slot wins) and menu-wide modifications. */
class InventoryBuilder(private val size: InventorySize, private val title: Component) {
    internal val items = mutableMapOf<Int, InventoryItem>()
    private val modifications = mutableMapOf<Class<*>, Any>()

    fun item(slot: Int, item: InventoryItem): InventoryBuilder = apply { items[slot] = item }

    /** The modification of that type, made on first use. */
    fun <T : Any> getModification(type: Class<T>): T =
        type.cast(modifications.getOrPut(type) { type.getDeclaredConstructor().newInstance() })

    /** Builds a fresh inventory and shows it to that player, if online. */
    fun openInventory(uuid: UUID) {
        val player = Bukkit.getPlayer(uuid) ?: return
        val menu = Menu(this, size.slotSize, title)
        items.forEach { (slot, item) -> menu.inventory.setItem(slot, item.itemStack) }
        player.openInventory(menu.inventory)
    }

    internal fun closable() = getModification(CloseModification::class.java).isAllowClosing
}

/** The holder that marks an inventory as a built menu. */
internal class Menu(val builder: InventoryBuilder, size: Int, title: Component) : InventoryHolder {
    private val inv = Bukkit.createInventory(this, size, title)
    override fun getInventory(): Inventory = inv
}

private fun nextTick(task: () -> Unit) =
    Bukkit.getScheduler().runTask(JavaPlugin.getProvidingPlugin(BasedUtils::class.java), Runnable(task))

/**
 * Every click and drag while a menu is open is cancelled. A clicked menu item runs its modifications one
 * tick later, so they may open and close inventories. A menu that may not be closed is opened again.
 */
internal fun registerMenuListeners() {
    listen<InventoryClickEvent> { event ->
        val menu = event.inventory.holder as? Menu ?: return@listen
        event.isCancelled = true
        val item = menu.builder.items[event.rawSlot] ?: return@listen
        nextTick { item.click(event) }
    }
    listen<InventoryDragEvent> { if (it.inventory.holder is Menu) it.isCancelled = true }
    listen<InventoryCloseEvent> { event ->
        val menu = event.inventory.holder as? Menu ?: return@listen
        val player = event.player as? Player ?: return@listen
        if (!menu.builder.closable()) nextTick {
            if (player.isOnline && !menu.builder.closable()) player.openInventory(menu.inventory)
        }
    }
}

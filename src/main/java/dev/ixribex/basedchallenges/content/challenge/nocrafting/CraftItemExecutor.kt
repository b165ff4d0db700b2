/*
 * Bridges a crafting-event KListener to Bukkit's EventExecutor so NoCraftingChallenge can register
 * it through PluginManager.registerEvent.
 */
package dev.ixribex.basedchallenges.content.challenge.nocrafting

import dev.ixribex.basedutils.event.KListener
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.event.inventory.CraftItemEvent
import org.bukkit.plugin.EventExecutor

// Forwards only CraftItemEvents to the given listener
class CraftItemExecutor(private val target: KListener<CraftItemEvent>) : EventExecutor {
    /**
     * Bukkit passes the registered Listener here, but the call always goes to the target fixed at
     * construction.
     */
    override fun execute(listener: Listener, event: Event) {
        if (event is CraftItemEvent) target.onEvent(event)
    }
}

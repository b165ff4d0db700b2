/*
 * Applies the one-durability rule while the challenge runs by registering the tool-use listener
 * for PlayerItemDamageEvent under the BasedUtils providing plugin, through its own executor, with
 * the listener's own priority and ignoreCancelled values.
 */
package dev.ixribex.basedchallenges.content.challenge.onedurability

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.player.PlayerItemDamageEvent
import org.bukkit.plugin.java.JavaPlugin

class OneDurabilityChallenge : Challenge() {

    private val toolUseEvent = OneDurabilityToolUseListener(EventPriority.NORMAL, true)
    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(PlayerItemDamageEvent::class.java, toolUseEvent, toolUseEvent.priority, OneDurabilityRegisterExecutor(toolUseEvent), plugin, toolUseEvent.ignoreCancelled)
    }

    override fun cleanupContent() {
        // Removal matches by listener object, so the same toolUseEvent instance registered in
        // startContent must be the one kept in this field.
        HandlerList.unregisterAll(toolUseEvent)
    }
}

// Part of the BasedUtils replacement (see README), written from the plug-in's calls: chat input.
package dev.ixribex.basedutils.input

import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.main.BasedUtils
import io.papermc.paper.event.player.AsyncChatEvent
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.plugin.java.JavaPlugin
import java.time.Duration
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object PlayerInput {
    private val waiting = ConcurrentHashMap<UUID, (AsyncChatEvent?) -> Unit>()

    private val plugin get() = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)

    /**
     * The player's next chat message goes to [callback] instead of the chat, once and on the server thread;
     * without a message within [timeout] the callback gets null.
     */
    fun getChatInput(player: Player, timeout: Duration, callback: (AsyncChatEvent?) -> Unit) {
        val uuid = player.uniqueId
        waiting[uuid] = callback
        Bukkit.getScheduler().runTaskLater(plugin, Runnable {
            if (waiting.remove(uuid, callback)) callback(null)
        }, timeout.toMillis() / 50)
    }

    internal fun registerListener() = listen<AsyncChatEvent>(EventPriority.LOWEST) { event ->
        val callback = waiting.remove(event.player.uniqueId) ?: return@listen
        event.isCancelled = true
        Bukkit.getScheduler().runTask(plugin, Runnable { callback(event) })
    }
}

// Part of the BasedUtils replacement (see README), written from the plug-in's calls: event listeners.
package dev.ixribex.basedutils.event

import dev.ixribex.basedutils.main.BasedUtils
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin

/**
 * A listener for events of type [T]. Subclasses override either onEvent form; each form hands the event
 * to the other, so callers may use either. T is not bounded by Event, or both forms would erase alike.
 */
abstract class KListener<T : Any>(val priority: EventPriority, val ignoreCancelled: Boolean) : Listener {
    open fun onEvent(event: T) {
        onEvent(event as Event)
    }

    @Suppress("UNCHECKED_CAST")
    open fun onEvent(event: Event) {
        onEvent(event as T)
    }
}

@PublishedApi
internal class LambdaListener<T : Event>(priority: EventPriority, ignoreCancelled: Boolean, private val block: (T) -> Unit) :
    KListener<T>(priority, ignoreCancelled) {
    @Suppress("UNCHECKED_CAST")
    override fun onEvent(event: Event) = block(event as T)
}

/** A listener that runs [block] for each [T]; registered at once unless [shouldRegister] is false. */
inline fun <reified T : Event> listen(
    eventPriority: EventPriority = EventPriority.NORMAL,
    ignoreCancelled: Boolean = false,
    shouldRegister: Boolean = true,
    noinline block: (T) -> Unit
): KListener<T> = LambdaListener(eventPriority, ignoreCancelled, block).also { if (shouldRegister) it.register() }

/** Registers this very listener for [T] (and its subclasses) under the BasedUtils plug-in. */
inline fun <reified T : Event> KListener<T>.register() {
    val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
    Bukkit.getPluginManager().registerEvent(T::class.java, this, priority, { _, event ->
        if (event is T) onEvent(event as Event)
    }, plugin, ignoreCancelled)
}

fun KListener<*>.unregister() = HandlerList.unregisterAll(this)

package dev.ixribex.basedchallenges.content

import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.storage.DataStorage
import dev.ixribex.basedchallenges.util.content.ContentPersistentData
import org.bukkit.configuration.MemorySection

/**
 * Contents are keyed by hash code, and activeList holds the keys of active contents. An id can be
 * active without a registered content.
 */
abstract class ContentManager {
    private val contentList = mutableMapOf<Int, Content>()
    private val activeList = mutableSetOf<Int>()

    /**
     * This function activates a Content instance with the specified identifier, by adding its
     * object identifier (activeList) and calling its onUserActivation() function.
     *
     * @param identifier The identifier of the Content instance to be activated.
     */
    private fun activate(identifier: Int) {
        activeList.add(identifier)
        // Map keys are unique, so at most one content matches and receives the callback.
        contentList.filter {
            it.key == identifier
        }.forEach {
            (_, content) -> content.onUserActivation()
        }
    }

    /**
     * This function deactivates a Content instance with the specified identifier, by removing its
     * object identifier (activeList) and calling its onUserDeactivation() function.
     *
     * @param identifier The identifier of the Content instance to be deactivated.
     */
    private fun deactivate(identifier: Int) {
        activeList.remove(identifier)
        contentList.filter {
            it.key == identifier
        }.forEach {
            (_, content) -> content.onUserDeactivation()
        }
    }

    /**
     * Toggles the state of a Content instance with the specified [identifier].
     * Calls [activate] if the Content instance is not currently active, or [deactivate] if it is active.
     *
     * @param identifier The identifier of the Content instance to be toggled.
     */
    fun toggle(identifier: Int) {
        // Toggling an unregistered id still records it as active, but no callback runs.
        if(isActive(identifier)) {
            deactivate(identifier)
        } else {
            activate(identifier)
        }
    }

    /**
     *
     * @return [contentList]
     */
    fun getAvailableContent(): List<Content> {
        return contentList.values.toList()
    }

    /**
     *
     * @return the content manager name.
     */
    abstract val contentType: String

    /**
     * Registers the persistent data fields of all contents and loads their stored values and active state.
     */
    open fun startup() {
        for(entry in contentList) {
            val content = entry.value
            val storage = DataStorage.getClassStorage(content::class)
            // Every PersistentData field is registered with its initial value first, so fields
            // with no stored entry are still saved on shutdown.
            for (field in content::class.java.declaredFields.filter {
                PersistentData::class.java.isAssignableFrom(it.type)
            }) {
                field.isAccessible = true
                ContentPersistentData.set(content, field.name, (field.get(content) as PersistentData<*>))
            }

            for(key in storage.getKeys(false).sortedBy { it == "active" }) {
                var value: Any? = storage.get(key)

                if(value is MemorySection) {
                    // Nested sections are flattened into a map, and the map's string form is what
                    // setValue receives.
                    value = value.getValues(true)
                }

                // "active" is a reserved key and is never applied to a field. It is sorted last, so
                // onUserActivation during startup sees the stored field values.
                if(key == "active") {
                    // toBoolean is true only for "true", ignoring case. Any other text leaves the
                    // content inactive.
                    if(value!!.toString().toBoolean()) {
                        activate(content.hashCode())
                    }
                    continue
                }


                // Keys that have no matching field, or a field that is not PersistentData, are
                // silently ignored.
                runCatching {
                    val field = content::class.java.getDeclaredField(key)
                    field.isAccessible = true
                    (field.get(content) as PersistentData<*>).setValue(value!!.toString())
                    ContentPersistentData.set(content, field.name, (field.get(content) as PersistentData<*>))
                }
            }
        }
    }

    /**
     * Saves the active state and the persistent data of all contents.
     */
    open fun shutdown() {
        for(entry in contentList) {
            val content = entry.value
            // Storage is per class, so two contents of the same class read and write the same
            // keys.
            val storage = DataStorage.getClassStorage(content::class)
            storage.set("active", activeList.contains(content.hashCode()))
            for((fieldName, fieldValue) in ContentPersistentData.getMap(content)) {
                storage.set(fieldName, fieldValue.asDiskSavable)
            }
        }
    }

    /**
     * Starts all active contents that are not running.
     */
    open fun startActivatedContent() {
        for(activeId in activeList) {
            contentList.filter {
                it.key == activeId
            }.forEach {
                (_, content) ->
                if(!content.isRunning()) {
                    // A content whose finished job is still held is not running but refuses to
                    // start.
                    content.start()
                }
            }
        }
    }

    /**
     * Stops all active contents that are running.
     */
    open fun stopActivatedContent() {
        for(activeId in activeList) {
            contentList.filter {
                it.key == activeId
            }.forEach {
                (_, content) ->
                if(content.isRunning()) {
                    content.stop()
                }
            }
        }
    }

    /**
     * Checks if the Content instance with the specified [identifier] is currently active.
     *
     * @param identifier The identifier of the Content instance to check.
     * @return [Boolean] if the Content instance with the specified [identifier] is active.
     */
    open fun isActive(identifier: Int): Boolean {
        return activeList.contains(identifier)
    }

    /**
     * Adds [Content] to [contentList]
     *
     * @param content Content instance expected
     */
    protected fun addContent(vararg content: Content) {
        for (c in content) {
            // Adding a content with an existing hash code replaces the earlier entry.
            contentList[c.hashCode()] = c
        }
    }
}

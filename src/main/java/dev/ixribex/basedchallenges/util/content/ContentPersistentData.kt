/*
 * Keeps a shared in-memory registry of named persistent data values for each content object,
 * created lazily on the first write for that content.
 */
package dev.ixribex.basedchallenges.util.content

import dev.ixribex.basedchallenges.content.Content
import dev.ixribex.basedchallenges.data.persistent.PersistentData

object ContentPersistentData {
    val contentPersistentData: MutableMap<Content, MutableMap<String, PersistentData<*>>> = mutableMapOf()

    /**
     * Because T is reified the cast is checked, so a stored value of another type throws
     * ClassCastException, and a missing content or field gives null, which only passes when T is
     * nullable.
     */
    inline fun <reified T> get(content: Content, field: String): T
            = contentPersistentData[content]?.get(field) as T

    fun getMap(content: Content) = contentPersistentData[content]?.toMap() ?: emptyMap()

    fun getMapUserConfigurable(content: Content) = getMap(content).filter { (_, data) ->
        data.allowUserConfiguration
    }

    fun isEmpty(content: Content) = contentPersistentData[content]?.isEmpty() ?: true

    fun set(content: Content, field: String, data: PersistentData<*>) {
        contentPersistentData
            .computeIfAbsent(content) { mutableMapOf() }[field] = data
    }
}

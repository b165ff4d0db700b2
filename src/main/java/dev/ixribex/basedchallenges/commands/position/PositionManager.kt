/*
 * Keeps an in-memory list of saved positions mirrored into a storage section keyed by position
 * name, where each value is the position's slash-separated savable string. The first access to the
 * object runs init, which loads stored entries into the list. After that, adds write the storage
 * key, and removals and clears set keys to null.
 */
package dev.ixribex.basedchallenges.commands.position

import dev.ixribex.basedchallenges.data.storage.DataStorage
import dev.ixribex.basedchallenges.player.BasedPlayer

/**
 * Manages saved positions.
 * If a position is added, it is immediately saved to the data storage.
 */
object PositionManager {
    private val positions = mutableListOf<SavedPosition>()
    private val dataStorage = DataStorage.getClassStorage(PositionManager::class)

    init {
        loadMissingPositions()
    }

    fun getPositionNames() = positions.map { it.name }
    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    fun getPositions() = positions.toList()

    fun addPosition(position: SavedPosition) {
        positions.add(position)
        // Adding a name twice keeps both list entries, but the latest position overwrites the
        // single storage key.
        dataStorage[position.name] = position.getAsSavableString()
    }

    fun exists(position: String): Boolean {
        return positions.any { it.name.equals(position, true) }
    }

    fun removePosition(position: String) {
        // Matching ignores case, so removing "home" also deletes "Home". Each match's own stored
        // name is nulled in storage.
        positions
            .filter { it.name.equals(position, true) }
            .toSet()
            .also { matchingPositions ->
                matchingPositions.forEach { dataStorage[it.name] = null }
                positions.removeAll(matchingPositions)
            }
    }

    fun getFormattedPositions(basedPlayer: BasedPlayer) =
        positions.joinToString("") { it.getFormatted(basedPlayer) }

    fun clearPositions() {
        positions.forEach { dataStorage[it.name] = null }
        positions.clear()
    }

    private fun loadMissingPositions() {
        val topLevelKeys = dataStorage.getKeys(false)
        val positionNames = positions.map { it.name }
        // Skips loading when every stored key is already in memory.
        if (positionNames.containsAll(topLevelKeys)) {
            return
        }
        for (key in topLevelKeys) {
            if (positionNames.contains(key)) return
            // A null stored value becomes the text "null". It has fewer than five parts, so
            // fromSavedString warns and yields nothing.
            SavedPosition.fromSavedString(key, dataStorage.getString(key).toString())
                ?.also { positions.add(it) }
        }
    }
}

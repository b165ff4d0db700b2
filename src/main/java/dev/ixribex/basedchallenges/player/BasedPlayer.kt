/*
 * Wraps a player UUID and looks up the online Bukkit player again on every call.
 */
package dev.ixribex.basedchallenges.player

import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.entity.Player
import java.util.UUID

data class BasedPlayer(val uuid: UUID) {
    fun getPlayer(): Player? = Bukkit.getPlayer(uuid)
    fun getLanguage(): String? = getPlayer()?.locale()?.language

    /**
     * True in creative as well as spectator mode, and false while the player is offline.
     */
    val isSpectator: Boolean get() {
        return getPlayer()?.gameMode == GameMode.SPECTATOR || getPlayer()?.gameMode == GameMode.CREATIVE
    }
}

/*
 * Keeps all backpacks in memory and serialises them as Backpack lines joined with '#'. getBackpack
 * finds the entry that matches both UUID and size and creates one if none exists, so a player
 * holds a separate backpack for each size.
 */
package dev.ixribex.basedchallenges.content.enhancements.backpack

import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.inventory.builder.InventorySize
import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin
import java.util.UUID

class BackpackManager {
    private val backpacks: MutableList<Backpack> = mutableListOf()

    fun getBackpack(uuid: UUID, size: InventorySize): Backpack? {
        // Returns null and logs a warning when the player is offline or has no based player.
        val basedPlayer = Bukkit.getPlayer(uuid)?.getBasedPlayer() ?: run {
            JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.warning("The Player $uuid was not found, whilst trying to get their backpack.")
            return null
        }

        val language = basedPlayer.getLanguage()

        var backpack = backpacks.firstOrNull { it.uuid == uuid && it.size == size }

        if (backpack == null) {
            // The language is fixed at creation and falls back to "en" when none is set.
            backpack = Backpack(language ?: "en", uuid, size)
            backpacks.add(backpack)
        }

        return backpack
    }

    fun reset() {
        backpacks.clear()
    }

    override fun toString(): String {
        return backpacks.joinToString("#") { it.toString() }
    }

    companion object {
        fun fromString(string: String): BackpackManager {
            val manager = BackpackManager()

            val split = string.split("#")

            for (backpackString in split) {
                // Malformed entries are skipped, so the rest of the load still goes ahead.
                val backpack = Backpack.fromString(backpackString) ?: continue
                manager.backpacks.add(backpack)
            }

            return manager
        }
    }

}

package dev.ixribex.basedchallenges.commands.position

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.player.BasedPlayer
import org.bukkit.plugin.java.JavaPlugin

/**
 * A saved position.
 * @param name The name of the position.
 * @param world The name of the world the position is in.
 * @param author The one who saved the position.
 * @param x The x coordinate.
 * @param y The y coordinate.
 * @param z The z coordinate.
 */
data class SavedPosition(
    val name: String,
    val world: String,
    val author: String,
    val x: Int,
    val y: Int,
    val z: Int
) {
    /**
     * Get a string representation of the position that can be saved.
     */
    fun getAsSavableString() = "$world/$author/$x/$y/$z"

    companion object {
        /**
         * Create a position from a string that was saved.
         * This is the opposite of [getAsSavableString].
         * @param name The name of the position.
         * @param data The saved position data.
         */
        fun fromSavedString(name: String, data: String): SavedPosition? {
            // Splits the "world/author/x/y/z" form, e.g. "world/author/10/64/-5" gives five parts
            // with coordinates 10, 64 and -5.
            val split = data.split("/")
            // Fewer than five parts is logged and skipped; any parts after the fifth are ignored.
            if (split.size < 5) {
                JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.warning("Invalid saved position data for $name: $data. Skipping.")
                return null
            }
            // Non-numeric coordinates make toInt throw NumberFormatException; only the part count
            // is checked.
            return SavedPosition(
                name,
                split[0],
                split[1],
                split[2].toInt(),
                split[3].toInt(),
                split[4].toInt()
            )
        }
    }

    /**
     * Fills the placeholders of the player's translated list-format template with this position's
     * values.
     */
    fun getFormatted(basedPlayer: BasedPlayer) =
        ConfigAccessor.getTranslatedPrefixed("position.list.format", basedPlayer, ConfigAccessor.TranslatedConfigLocation.COMMAND)
            .replace("{name}", name)
            .replace("{author}", author)
            .replace("{world}", world)
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())
            .replace("{z}", z.toString())

}

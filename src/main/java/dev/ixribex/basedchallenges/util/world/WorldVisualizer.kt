package dev.ixribex.basedchallenges.util.world

import java.awt.Color
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import net.minecraft.network.protocol.game.DebugPackets
import org.bukkit.Location
import org.bukkit.craftbukkit.CraftWorld
import org.bukkit.craftbukkit.block.CraftBlock

/**
 * Provides utilities for highlighting blocks in the world using debug markers.
 *
 * This uses the mojang GameTest debugging to highlight the specified coordinates in the minecraft world.
 */
object WorldVisualizer {
    /**
     * Other than glowing, the debug shape is more clear about which block is currently being highlighted.
     */
    fun highlightBlock(location: Location, duration: Duration, title: String = "", color: Color) {
        // Make sure that the timespan isn't too big.
        if (duration.inWholeSeconds > 100899999L) {
            // Fallback to min/max. possible
            highlightBlock(location, 100899999.toDuration(DurationUnit.SECONDS), title, color)
        }

        // The duration goes out as whole milliseconds in an Int, e.g. 5 seconds becomes 5000.
        // color.rgb packs alpha, red, green and blue into one int.
        DebugPackets.sendGameTestAddMarker((location.world as CraftWorld).handle,
            (location.block as CraftBlock).position,
            title,
            color.rgb,
            duration.inWholeMilliseconds.toInt()
        )
    }
}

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
        // Make sure that the timespan fits the marker's Int milliseconds.
        if (duration.inWholeMilliseconds > Int.MAX_VALUE) {
            // Fallback to min/max. possible
            highlightBlock(location, Int.MAX_VALUE.toDuration(DurationUnit.MILLISECONDS), title, color)
            return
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

package dev.ixribex.basedchallenges.content.challenge.limitedtime.displaycontainer

import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedutils.textparser.TextParser
import org.bukkit.Color
import org.bukkit.entity.Display
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.entity.TextDisplay
import org.bukkit.plugin.java.JavaPlugin

/**
 * Visual Container for the LimitedTime Challenge
 *
 * Use [ContainerManager] to get access to this Container Object
 */
data class Container(
    private val entity: Entity,
    private val timeDisplayName: String
) {

    /**
     * Both displays are spawned as soon as a Container is built, so every instance leaves two
     * entities in the world until destroy() is called.
     */
    private val highlightDisplay = entity.world.spawnEntity(entity.location, EntityType.TEXT_DISPLAY) as TextDisplay
    private val textDisplay = entity.world.spawnEntity(entity.location, EntityType.TEXT_DISPLAY) as TextDisplay

    init {
        val highlightDisplayTransformation = highlightDisplay.transformation
        val textDisplaysTransformation = textDisplay.transformation
        // The blank highlight text is scaled from the entity's box, so its background forms a
        // panel. For a 0.6 by 1.8 box the scale is 6 by 7.2 by 6.
        highlightDisplayTransformation.scale.x = entity.boundingBox.widthX.toFloat() * 10
        highlightDisplayTransformation.scale.y = entity.boundingBox.height.toFloat() * 4
        highlightDisplayTransformation.scale.z = entity.boundingBox.widthZ.toFloat() * 10
        highlightDisplay.transformation = highlightDisplayTransformation
        highlightDisplay.text(TextParser.toComponentWithColors(" "))
        highlightDisplay.billboard = Display.Billboard.CENTER
        highlightDisplay.isSeeThrough = false
        highlightDisplay.viewRange = 10f

        // The label is raised by the entity's height so it sits above the entity rather than
        // inside it.
        textDisplaysTransformation.translation.y = entity.boundingBox.height.toFloat()
        textDisplay.transformation = textDisplaysTransformation
        textDisplay.text(TextParser.toComponentWithColors("Loading..."))
        textDisplay.billboard = Display.Billboard.CENTER
        textDisplay.isSeeThrough = false
        textDisplay.isShadowed = true
        textDisplay.viewRange = 10f

    }

    /**
     * Updates the Time Container to display the new Time
     * @param timeRemainingSeconds The new Time to display
     */
    fun updateTime(timeRemainingSeconds: Int, defaultTime: Int) {
        val color = getColor(timeRemainingSeconds, defaultTime)
        // An alpha of 150 out of 255 keeps the colored panel partly transparent.
        highlightDisplay.backgroundColor = color.setAlpha(150)
        // The displays are not attached to the entity, so they only follow it when updateTime
        // runs.
        highlightDisplay.teleport(entity.location)

        textDisplay.text(
            TextParser.toComponentWithColors(
                timeDisplayName.replace("{timeRemaining}",
                    timeRemainingSeconds.toString(), false)))

        textDisplay.teleport(entity.location)
    }

    /**
     * Destroys this Container
     */
    fun destroy() {
        highlightDisplay.remove()
        textDisplay.remove()
    }

    /**
     * Hides this Container from the Player
     * @param player The Player to hide this Container from
     */
    fun hideFrom(player: Player) {
        // Nothing is hidden when the player already cannot see the entity.
        if (!player.canSee(entity))
            return

        val plugin = JavaPlugin.getPlugin(BasedChallenges::class.java)
        player.hideEntity(plugin, highlightDisplay)
        player.hideEntity(plugin, textDisplay)
    }

    /**
     * Helper Function to calculate the Color of an Entity based on percentage
     * @param timeRemainingSeconds The time remaining in seconds
     * @param defaultTime The maximum time the player has
     * @return The color, fading from green to red as the time runs out
     */
    private fun getColor(timeRemainingSeconds: Int, defaultTime: Int): Color {
        // defaultTime must not be negative, because coerceIn throws when its upper bound is below
        // 0.
        val clampedTime = timeRemainingSeconds.coerceIn(0, defaultTime)
        val percentage = clampedTime.toFloat() / defaultTime

        // For 30 of 120 seconds the percentage is 0.25, which gives red 191 and green 63.
        val red = (255 * (1 - percentage)).toInt().coerceIn(0, 255)
        val green = (255 * percentage).toInt().coerceIn(0, 255)

        return Color.fromRGB(red, green, 0)
    }
}

/*
 * Keeps one Container per entity and one PlayerContainer per player, keyed by UUID, so repeated
 * lookups reuse the displays already spawned instead of spawning new ones. destroy removes every
 * cached display and empties both maps, so later lookups build fresh containers.
 */
package dev.ixribex.basedchallenges.content.challenge.limitedtime.displaycontainer

import net.kyori.adventure.bossbar.BossBar
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import java.util.UUID

object ContainerManager {

    private val containers = mutableMapOf<UUID, Container>()
    private val playerContainers = mutableMapOf<UUID, PlayerContainer>()

    /**
     * timeDisplayName is used only when no container is cached for this entity yet; later calls
     * with another name still get the first container.
     */
    fun getEntityContainer(entity: Entity, timeDisplayName: String): Container {
        return containers.getOrPut(entity.uniqueId) {
            Container(entity, timeDisplayName)
        }
    }

    fun getPlayerContainer(player: Player, timeDisplayName: String, bossBarMessage: String, bossBarColor: BossBar.Color): PlayerContainer {
        return playerContainers.getOrPut(player.uniqueId) {
            PlayerContainer(player, timeDisplayName, bossBarMessage, bossBarColor)
        }
    }

    fun destroy() {
        containers.forEach {
            it.value.destroy()
        }

        playerContainers.forEach {
            it.value.destroy()
        }

        containers.clear()
        playerContainers.clear()
    }
}

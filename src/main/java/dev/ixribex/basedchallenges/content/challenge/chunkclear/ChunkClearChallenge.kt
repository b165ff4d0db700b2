/*
 * Turns the chunk a player who isn't a spectator has just left into air. The move listener is
 * created unregistered, startContent registers it and cleanupContent removes it, and each chunk
 * change launches a coroutine that clears the left chunk in batches.
 */
package dev.ixribex.basedchallenges.content.challenge.chunkclear

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.util.extensions.ChunkExtensions.Companion.blocks
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.listen
import dev.ixribex.basedutils.event.register
import dev.ixribex.basedutils.event.unregister
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.event.player.PlayerMoveEvent

class ChunkClearChallenge : Challenge() {
    private val playerMoveEvent = listen<PlayerMoveEvent>(shouldRegister = false) {
        val player = it.player

        if (!player.isSpectator) {
            // Moves inside one chunk are ignored, so clearing starts only when a border is
            // crossed.
            if (it.to.chunk == it.from.chunk)
                return@listen

            coroutineScope.launch {
                val chunk = it.from.chunk

                // Each batch of 512 blocks becomes one scheduler task; for example, 1,024 blocks
                // give two tasks about 50 ms apart.
                chunk.blocks.chunked(512).forEach { blockChunk ->
                    Bukkit.getScheduler().runTask(plugin, Runnable {
                        blockChunk.forEach { block ->
                            block.type = Material.AIR
                        }
                    })

                    delay(50) // one batch per tick
                }
            }
        }
    }

    override suspend fun startContent() {
        playerMoveEvent.register()
    }

    override fun cleanupContent() {
        playerMoveEvent.unregister()
    }
}

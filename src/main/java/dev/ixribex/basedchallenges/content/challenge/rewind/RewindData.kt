/*
 * Records RewindEvents for one player while recording is on and later undoes them newest-first in
 * a coroutine. startRecording turns recording on and leaves a glowing, named armor stand at the
 * player's spot as a marker. playback removes the markers, undoes each event on the server thread
 * with a pause between steps, then clears the history so the next recording starts empty.
 */
package dev.ixribex.basedchallenges.content.challenge.rewind

import dev.ixribex.basedchallenges.content.challenge.rewind.rewind.RewindEvent
import dev.ixribex.basedchallenges.util.SoundManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.plugin.Plugin
import java.util.UUID

class RewindData(private val uuid: UUID) {

    /**
     * The default set keeps insertion order, which playback reverses; an event equal to one
     * already stored is not added again.
     */
    private val eventHistory = mutableSetOf<RewindEvent<*>>()

    private var isRecording = false
        private set

    private var isReplaying = false
        private set

    private val recordingDummies = mutableSetOf<Entity>()

    fun addEvent(event: RewindEvent<*>) {
        // Events arriving outside recording, including during a replay, are dropped.
        if(!isRecording) return
        eventHistory += event
    }

    fun startRecording() {
        isRecording = true
        // Recording is already on here, so an offline player still records but gets no marker.
        val player = Bukkit.getPlayer(uuid) ?: return
        player.location.world.spawnEntity(player.location, EntityType.ARMOR_STAND).apply {
            isInvisible = true
            isInvulnerable = true
            isGlowing = true
            isSilent = true
            this as ArmorStand
            setAI(false)
            setBasePlate(false)
            setArms(true)
            setCanMove(false)
            setDisabledSlots(*EquipmentSlot.entries.toTypedArray())
            setCanTick(false)
            setCanPickupItems(false)
            isPersistent = true
            customName(player.displayName())
            isCustomNameVisible = true
            recordingDummies += this
        }
        SoundManager.SUCCESS.play(player)
    }

    // how long each event is being executed for in ms
    fun playback(plugin: Plugin, coroutineScope: CoroutineScope, delayMS: Int) {
        // Replay only starts from the recording state; the flag is switched off inside the
        // coroutine.
        if(!isRecording) return
        coroutineScope.launch {
            // An offline player keeps the recording untouched for a later playback.
            val player = Bukkit.getPlayer(uuid) ?: return@launch
            isRecording = false
            isReplaying = true
            player.allowFlight = true
            SoundManager.SUCCESS.play(player)
            // Entity removal is queued onto the server's main thread because the coroutine may run
            // elsewhere.
            Bukkit.getScheduler().runTask(plugin, Runnable {
                recordingDummies.forEach {
                    it.remove()
                }
            })

            eventHistory.reversed().forEach { event ->
                Bukkit.getScheduler().runTask(plugin, Runnable {
                    event.undo(uuid)
                })
                player.isFlying = false
                delay(delayMS.toLong())
            }

            // Fall distance is reset before flight is taken away, so the distance gathered during
            // the replay causes no fall damage.
            player.fallDistance = 0f
            player.allowFlight = false
            eventHistory.clear()
            isReplaying = false
        }
    }

    fun isRecording() = isRecording

    fun isReplaying() = isReplaying

    /**
     * Only removes the markers; history and flags stay as they are.
     */
    fun cleanup() {
        recordingDummies.forEach {
            it.remove()
        }
    }
}

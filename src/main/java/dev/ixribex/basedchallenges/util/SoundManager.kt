/*
 * Names a fixed set of Adventure sounds used for interface feedback and plays them on an Audience
 * or on a BasedPlayer.
 */
package dev.ixribex.basedchallenges.util

import dev.ixribex.basedchallenges.player.BasedPlayer
import net.kyori.adventure.audience.Audience
import net.kyori.adventure.key.Key
import net.kyori.adventure.sound.Sound

/**
 * Entries without a pitch call keep the builder's default pitch.
 */
enum class SoundManager(val sound: Sound) {

    SUCCESS(Sound.sound()
        .type(Key.key("minecraft:entity.player.levelup"))
        .pitch(2f)
        .build()),
    FAILURE(Sound.sound()
        .type(Key.key("minecraft:block.note_block.didgeridoo"))
        .pitch(0f)
        .build()),
    CLICK(Sound.sound()
        .type(Key.key("minecraft:block.note_block.xylophone"))
        .pitch(2f)
        .build()),
    EATING(Sound.sound()
        .type(Key.key("minecraft:entity.player.burp"))
        .build()),
    INVENTORY_OPEN(Sound.sound()
        .type(Key.key("minecraft:block.chest.open"))
        .build()),
    CANCEL(Sound.sound()
        .type(Key.key("minecraft:block.note_block.bell"))
        .pitch(0f)
        .build()),
    /**
     * CANCEL and CONFIRM share the bell sound and differ only in pitch, as do INCREASE and
     * DECREASE with the cow bell.
     */
    CONFIRM(Sound.sound()
        .type(Key.key("minecraft:block.note_block.bell"))
        .pitch(1f)
        .build()),
    INCREASE(Sound.sound()
        .type(Key.key("minecraft:block.note_block.cow_bell"))
        .pitch(1f)
        .build()),
    DECREASE(Sound.sound()
        .type(Key.key("minecraft:block.note_block.cow_bell"))
        .pitch(0f)
        .build());

    fun play(player: Audience) {
        player.playSound(sound)
    }

    /**
     * Plays nothing when getPlayer() returns null, so callers need no presence check.
     */
    fun play(basedPlayer: BasedPlayer) {
        basedPlayer.getPlayer()?.playSound(sound)
    }
}

/*
 * Runs a repeating task once per second that checks, for each non-spectator player, the structures
 * in the player's current chunk. While the player's bounding box overlaps one, it counts down that
 * structure type's seconds and fails the player when they reach zero. Remaining seconds live in
 * structureMap, keyed by the structure's registry key, so every player draws from the same budget
 * for a type. Each player gets one boss bar, created the first time it is needed and hidden while
 * they are in no structure. cleanupContent cancels the task, hides the bars and clears both maps.
 */
package dev.ixribex.basedchallenges.content.challenge.structuretimelimit

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toTitleCase
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import io.papermc.paper.registry.RegistryAccess
import io.papermc.paper.registry.RegistryKey
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Bukkit
import org.bukkit.NamespacedKey
import org.bukkit.entity.Player
import org.bukkit.generator.structure.GeneratedStructure
import java.util.UUID

class StructureTimeLimit : Challenge() {

    /**
     * Starting seconds for each structure type, used both as the default countdown value and as
     * the denominator for bar progress.
     */
    private val timeLimit: Int by PersistentData(300, true, NumberValidator(1));

    private val bossBarName: String
            by PersistentData(
                "Time left in the <b>{structureName}</b> Structure: <b>{timeLeft}",
                true
            );

    private val bossBarColor: BossBar.Color by PersistentData(BossBar.Color.WHITE, true);

    /**
     * Remaining seconds per structure type, shared by all players and cleared only in
     * cleanupContent, so leaving and re-entering does not restore time.
     */
    private val structureMap = mutableMapOf<NamespacedKey, Int>();
    /**
     * One bar per player UUID, reused for whichever structure the player is currently in.
     */
    private val bossBarMap = mutableMapOf<UUID, BossBar>();
    private var taskId: Int? = null;

    override suspend fun startContent() {
        // Keeps a second call from scheduling a duplicate task that would double the countdown
        // rate.
        if(taskId != null) return;

        // Zero delay and a 20-tick period, so each pass runs on the main thread and takes one
        // second off per overlapped structure.
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, {
            for (player in Bukkit.getOnlinePlayers().filterNot { it.isSpectator }) {
                val playerLocation = player.location;
                val nearbyStructures = player.world.getStructures(
                    playerLocation.chunk.x,
                    playerLocation.chunk.z
                )

                val isInsideStructure = updateStructureTimes(player, nearbyStructures.toList());
                // A fail has ended the game, so the rest of this pass shows no new bars.
                if(!isRunning()) break;

                if(!isInsideStructure) {
                    val bar = bossBarMap[player.uniqueId] ?: continue;

                    // A bar that is already hidden needs no hide call.
                    if(!player.activeBossBars().contains(bar)) continue;

                    player.hideBossBar(bar);
                }
            }
        }, 0L, 20L);
    }

    override fun cleanupContent() {
        taskId?.let { Bukkit.getScheduler().cancelTask(it); };
        taskId = null;

        bossBarMap.forEach { (uuid, bossBar) ->
            val player = Bukkit.getPlayer(uuid) ?: return@forEach;

            player.hideBossBar(bossBar);
        }

        bossBarMap.clear();
        structureMap.clear();
    }

    private fun updateStructureTimes(player: Player, structureList: List<GeneratedStructure>): Boolean {
        var hasUpdated = false;

        structureList.forEach { generatedStructure ->
            if(generatedStructure.boundingBox.overlaps(player.boundingBox)) {
                // Player is in this structure.
                val key = RegistryAccess.registryAccess().getRegistry(RegistryKey.STRUCTURE).getKey(generatedStructure.structure) ?: return@forEach // The provided structure is not registered. Every structure should have a key.

                // A first visit with the default limit stores 299; the 300th pass stores 0 and
                // triggers the fail.
                val timeRemaining = structureMap.getOrDefault(key, timeLimit) - 1;
                structureMap[key] = timeRemaining;

                updateBossBar(player, timeRemaining, key);

                hasUpdated = true;

                if(timeRemaining <= 0) {
                    // Player has been in the structure for longer than the defined time limit.
                    fail(player);
                    // Stops at the fail, so later structures in the list are not counted down on
                    // this pass.
                    return true;
                }
            }
        }

        return hasUpdated;
    }

    private fun updateBossBar(player: Player, timeLeft: Int, structureKey: NamespacedKey) {
        val bossBar = bossBarMap[player.uniqueId] ?: BossBar.bossBar(
            bossBarName
                .replace("{structureName}", structureKey.value().toTitleCase(), false)
                .replace("{timeLeft}", timeLeft.toString(), false).toComponentWithColors(),
            0f, bossBarColor, BossBar.Overlay.PROGRESS
        ).also {
            bossBarMap[player.uniqueId] = it;
        };

        // Re-shows a bar that was hidden while the player was outside any structure.
        if(!player.activeBossBars().contains(bossBar)) {
            player.showBossBar(bossBar);
        }

        bossBar.name(
            bossBarName
                .replace("{structureName}", structureKey.value().toTitleCase(), false)
                .replace("{timeLeft}", timeLeft.toString(), false)
                .toComponentWithColors()
        );

        // Fraction left, e.g. 150 of 300 gives 0.5, kept within 0..1 as the bar requires.
        bossBar.progress((timeLeft.toFloat() / timeLimit.toFloat()).coerceIn(0f, 1f));
    }
}

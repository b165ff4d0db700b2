/*
 * Runs a challenge objective in which each non-spectator player must earn every displayed,
 * non-recipe advancement in one fixed order. For each player, currentAdvancement holds the index
 * of the target in advancementsToDo, and bossBars holds the bar that shows it. nextAdvancement
 * moves the index on and updateBossBar redraws the bar. startContent registers the advancement
 * listener and then starts all online players, while cleanupContent unregisters it and clears both
 * maps.
 */
package dev.ixribex.basedchallenges.content.objective.everyadvancement

import dev.ixribex.basedchallenges.content.objective.Objective
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.isSpectator
import dev.ixribex.basedutils.event.KListener
import dev.ixribex.basedutils.main.BasedUtils
import dev.ixribex.basedutils.textparser.TextParser
import net.kyori.adventure.bossbar.BossBar
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.Bukkit
import org.bukkit.advancement.Advancement
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.HandlerList
import org.bukkit.event.player.PlayerAdvancementDoneEvent
import org.bukkit.plugin.java.JavaPlugin
import java.util.UUID

class EveryAdvancementObjective : Objective() {
    /**
     * Template with {advancement}, {current} and {total} placeholders, which updateBossBar fills
     * in before parsing it to a component.
     */
    private val bossBarMessage by PersistentData("<color:#89b4fa><b>{advancement}</b> <color:#1e1e2e>(<color:#89b4fa>{current}<color:#1e1e2e>/<color:#89b4fa>{total}<color:#1e1e2e>)", true)
    private val bossBarColor by PersistentData(BossBar.Color.BLUE, true)
    /**
     * Index into advancementsToDo of each player's current target; a missing entry means the
     * player has not been started.
     */
    private val currentAdvancement: MutableMap<UUID, Int> = mutableMapOf()
    private val bossBars: MutableMap<UUID, BossBar> = mutableMapOf()

    // Recipe unlocks and advancements without a display are skipped
    private val advancementsToDo = Bukkit.advancementIterator()
            .asSequence()
            .filterNot { it.key.key.startsWith("recipes/", ignoreCase = true) || it.display == null }
            .filterNotNull()
            .toList()

    private val advancementCompleteEvent: KListener<PlayerAdvancementDoneEvent> = object : KListener<PlayerAdvancementDoneEvent>(EventPriority.NORMAL, true) {
        override fun onEvent(event: PlayerAdvancementDoneEvent) {
            if (event.player.isSpectator) return

            // A player with no entry, such as one who was not online at start, is started at index
            // 0 instead of being checked.
            val advancementIndex = currentAdvancement[event.player.uniqueId] ?: run {
                nextAdvancement(event.player)
                return
            }

            // Only the current target counts; other advancements earned early are passed over
            // later by the isDone check in nextAdvancement.
            if (event.advancement.key != advancementsToDo[advancementIndex].key) return

            nextAdvancement(event.player)
        }
    }

    override suspend fun startContent() {
        val plugin = JavaPlugin.getProvidingPlugin(BasedUtils::class.java)
        plugin.server.pluginManager.registerEvent(
            PlayerAdvancementDoneEvent::class.java,
            advancementCompleteEvent,
            advancementCompleteEvent.priority,
            KListenerExecutor(advancementCompleteEvent),
            plugin,
            advancementCompleteEvent.ignoreCancelled
        )

        startAdvancements()
    }

    /**
     * Unregistering first keeps a late event from starting a player again after the map is
     * cleared.
     */
    override fun cleanupContent() {
        HandlerList.unregisterAll(advancementCompleteEvent)
        currentAdvancement.clear()
        removeBossBars()
    }

    private fun startAdvancements() {
        Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach {
            nextAdvancement(it)
        }
    }

    private fun removeBossBars() {
        bossBars.forEach { (uuid, bossBar) ->
            val player = Bukkit.getPlayer(uuid)

            // Offline players resolve to null and are skipped, but their bars are still dropped.
            player?.hideBossBar(bossBar)
        }
        bossBars.clear()
    }

    private fun nextAdvancement(player: Player) {
        // A stored 4 gives 5; no entry gives 0.
        val advancementIndex = currentAdvancement[player.uniqueId]?.plus(1) ?: 0

        if (advancementIndex >= advancementsToDo.size) {
            complete(player)
            return
        }

        val advancement = advancementsToDo[advancementIndex]
        currentAdvancement[player.uniqueId] = advancementIndex

        // Targets already done are skipped by recursing, so a player who has the first three done
        // ends on index 3.
        if (player.getAdvancementProgress(advancement).isDone) {
            nextAdvancement(player)
            return
        }

        updateBossBar(player, advancement, advancementIndex)
    }

    private fun updateBossBar(player: Player, advancement: Advancement, advancementIndex: Int) {
        // The filter on advancementsToDo keeps out entries without a display, so the unwrap holds.
        val advancementTitle = PlainTextComponentSerializer.plainText().serialize(advancement.display!!.title())
        val bossBarName = TextParser.toComponentWithColors(
            bossBarMessage
                .replace("{advancement}", advancementTitle)
                .replace("{current}", "${advancementIndex + 1}")
                .replace("{total}", "${advancementsToDo.size}")
        )

        val bar = bossBars[player.uniqueId]

        if (bar == null) {
            // Progress counts finished targets: index 2 of 40 gives 0.05.
            val newBossBar = BossBar.bossBar(bossBarName, advancementIndex.toFloat() / advancementsToDo.size, bossBarColor, BossBar.Overlay.PROGRESS)
            bossBars[player.uniqueId] = newBossBar
            player.showBossBar(newBossBar)
            return
        }

        with(bar) {
            name(bossBarName)
            progress(advancementIndex.toFloat() / advancementsToDo.size)
            color(bossBarColor)
            // The bar is shown again only when the player does not already see it, so it is never
            // added twice.
            if (!player.activeBossBars().contains(this)) player.showBossBar(this)
        }
    }
}

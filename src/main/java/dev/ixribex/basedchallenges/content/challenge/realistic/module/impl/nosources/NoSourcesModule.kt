/*
 * While enabled, this module stops water source conversion in every loaded world, and it turns
 * conversion back on when disabled. Both changes run as scheduled tasks on the server thread
 * rather than on the calling thread.
 */
package dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.nosources

import dev.ixribex.basedchallenges.content.challenge.realistic.module.RealisticModule
import kotlinx.coroutines.CoroutineScope
import org.bukkit.Bukkit
import org.bukkit.GameRule
import org.bukkit.plugin.java.JavaPlugin

class NoSourcesModule(
    override val plugin: JavaPlugin,
    override val coroutineScope: CoroutineScope,
) : RealisticModule {
    override fun onEnable() {
        Bukkit.getScheduler().runTask(plugin, Runnable {
            Bukkit.getWorlds().forEach {  world -> world.setGameRule(GameRule.WATER_SOURCE_CONVERSION, false); }
        })
    }

    override fun onDisable() {
        Bukkit.getScheduler().runTask(plugin, Runnable {
            // This sets the rule to true in each world, whatever value it had before the module
            // was enabled.
            Bukkit.getWorlds().forEach {  world -> world.setGameRule(GameRule.WATER_SOURCE_CONVERSION, true); }
        })
    }
}

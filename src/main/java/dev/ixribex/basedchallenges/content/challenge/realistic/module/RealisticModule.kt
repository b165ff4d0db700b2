/*
 * Contract for a switchable game behaviour holding a plugin and coroutine scope, toggled through
 * onEnable and onDisable.
 */
package dev.ixribex.basedchallenges.content.challenge.realistic.module

import kotlinx.coroutines.CoroutineScope
import org.bukkit.plugin.java.JavaPlugin

interface RealisticModule {
    val plugin: JavaPlugin
    val coroutineScope: CoroutineScope

    fun onEnable()
    fun onDisable()
}

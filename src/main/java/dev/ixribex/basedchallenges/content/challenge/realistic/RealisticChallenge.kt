/*
 * Runs five realism modules as one challenge, each built with the challenge's plugin and coroutine
 * scope. startContent enables only the modules whose persisted switch is on, while cleanupContent
 * disables all of them. The hydration module also takes a boss bar message and color from
 * persistent settings.
 */
package dev.ixribex.basedchallenges.content.challenge.realistic

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.block.BlockModule
import dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.explosion.ExplosionModule
import dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.hothell.HotHellModule
import dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.nosources.NoSourcesModule
import dev.ixribex.basedchallenges.content.challenge.realistic.module.impl.thirst.HydrationModule
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import net.kyori.adventure.bossbar.BossBar

class RealisticChallenge : Challenge() {

    /**
     * ------------------------------------------
     * [PersistentData]s that contain the config data for the realistic modes
     * ------------------------------------------
     */

    private val blocks: Boolean by PersistentData(true, true)
    /**
     * Like blocks, each switch defaults to true, so without stored values startContent enables all
     * five modules.
     */
    private val explosions: Boolean by PersistentData(true, true)
    private val hydration: Boolean by PersistentData(true, true)
    private val noSources: Boolean by PersistentData(true, true)
    private val hotHell: Boolean by PersistentData(true, true)



    /**
     * ------------------------------------------
     * The settings of the hydration bar
     * ------------------------------------------
     */

    private val hydrationBarMessage: String by PersistentData("<color:#89b4fa>Hydration", true)
    private val hydrationBarColor: BossBar.Color by PersistentData(BossBar.Color.BLUE, true)


    /**
     * ------------------------------------------
     * Instances of the corresponding modules
     * ------------------------------------------
     */

    private val blocksModule        = BlockModule(plugin, coroutineScope)
    /**
     * These modules are built once and reused, so every start and cleanup cycle calls onEnable and
     * onDisable again on the same instance.
     */
    private val explosionModule     = ExplosionModule(plugin, coroutineScope)
    /**
     * Bar message and color are read when the module is built; startContent rebuilds it, as later
     * changes reach the module only through a new instance.
     */
    private var hydrationModule     = HydrationModule(plugin, coroutineScope, hydrationBarMessage, hydrationBarColor)
    private val noSourcesModule     = NoSourcesModule(plugin, coroutineScope)
    private val hotHellModule       = HotHellModule(plugin, coroutineScope)



    override suspend fun startContent() {
        // Replaced before the switch checks, so cleanupContent later disables this new instance
        // rather than the one built at construction.
        hydrationModule = HydrationModule(plugin, coroutineScope, hydrationBarMessage, hydrationBarColor)
        // With a switch off, its module is left idle here.
        if (blocks)     blocksModule.onEnable()
        if (explosions) explosionModule.onEnable()
        if (hydration)  hydrationModule.onEnable()
        if (noSources)  noSourcesModule.onEnable()
        if (hotHell)    hotHellModule.onEnable()
    }

    /**
     * Every module is disabled whatever its switch, so onDisable also runs on modules that
     * startContent never enabled.
     */
    override fun cleanupContent() {
        blocksModule.onDisable()
        explosionModule.onDisable()
        hydrationModule.onDisable()
        noSourcesModule.onDisable()
        hotHellModule.onDisable()
    }

}

// Part of the BasedUtils replacement (see README), written from the plug-in's calls: the plug-in's main class.
package dev.ixribex.basedutils.main

import dev.ixribex.basedutils.input.PlayerInput
import dev.ixribex.basedutils.inventory.builder.registerMenuListeners
import org.bukkit.plugin.java.JavaPlugin

class BasedUtils : JavaPlugin() {

    /** Nobody initialises the library, so it listens for menu clicks, drags, closes and chat input itself. */
    override fun onEnable() {
        registerMenuListeners()
        PlayerInput.registerListener()
    }

    companion object {
        /** Whether [version] is the version this plug-in's plugin.yml gives. */
        fun isExpectedVersion(version: String): Boolean =
            JavaPlugin.getProvidingPlugin(BasedUtils::class.java).pluginMeta.version == version
    }
}

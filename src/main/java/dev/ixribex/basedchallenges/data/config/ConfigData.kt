package dev.ixribex.basedchallenges.data.config

import java.io.File
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.plugin.java.JavaPlugin

/**
 * One config file in the plugin's data folder. The jar bundles its default under the same
 * relative path, e.g. "config/language/en/command/reset.yml".
 */
class ConfigData(val file: File, private val plugin: JavaPlugin) {

    // Replaced as a whole on reload, so readers on other threads never see a half-loaded file.
    @Volatile
    var yamlConfiguration: YamlConfiguration = YamlConfiguration()
        private set

    /**
     * A file missing from the data folder is copied out of the jar first, so server owners edit
     * the copy. Without a bundled default it stays missing and reads as empty.
     */
    fun saveDefaultAndLoad() {
        val resourcePath = file.relativeTo(plugin.dataFolder).invariantSeparatorsPath
        if (!file.exists()) plugin.getResource(resourcePath)?.use {
            file.parentFile.mkdirs()
            file.writeBytes(it.readBytes())
        }
        reload()
    }

    /**
     * Re-reads the file from disk; only edits already saved there are picked up.
     */
    fun reload() {
        yamlConfiguration = YamlConfiguration.loadConfiguration(file)
    }
}

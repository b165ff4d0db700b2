/*
 * Loads YAML config files from the plugin's data folder the first time they are needed and caches
 * them. Translated text is cached per language and location, and global settings per location.
 * Lookup methods split a dotted key into a file name and an inner YAML path, create and cache that
 * file's ConfigData on a miss, then look it up again. Player-based overloads resolve the player's
 * language, using "en" when it is null, and hand off to the string-language versions.
 */
package dev.ixribex.basedchallenges.data.config

import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.player.BasedPlayer
import org.bukkit.plugin.java.JavaPlugin
import java.io.File

object ConfigAccessor {

    /**
     * Each constant's lowercased name is a folder under config/language/<language>/ and forms part
     * of the translated cache key.
     */
    enum class TranslatedConfigLocation{
        CHALLENGE,
        COMMAND,
        ENHANCEMENT,
        GAME,
        INTERFACE,
        OBJECTIVE,
    }

    /**
     * Each constant's lowercased name is a folder under config/global/.
     */
    enum class GlobalConfigLocation{
        CHALLENGE,
        ENHANCEMENT,
        INTERFACE,
        OBJECTIVE,
    }

    /**
     * Wraps a translated value in the "message_format" template from the INTERFACE "default" file.
     * For example, format "[X] {message}" with value "Hi" gives "[X] Hi".
     */
    fun getTranslatedPrefixed(key: String, basedPlayer: BasedPlayer, path: TranslatedConfigLocation): String {
        val format = getTranslated("default.message_format", basedPlayer, TranslatedConfigLocation.INTERFACE)
        val value = getTranslated(key, basedPlayer, path)
        return format.replace("{message}", value)
    }

    fun getTranslated(key: String, basedPlayer: BasedPlayer, path: TranslatedConfigLocation): String {
        val lang = basedPlayer.getLanguage() ?: "en"
        return getTranslated(key, lang, path)
    }

    // The first segment of the key names the config file, the rest is the path inside it
    fun getTranslated(key: String, language: String, path: TranslatedConfigLocation): String {
        // Key "default.message_format" reads "message_format" from the file cached under
        // "DEFAULT"; the cache key is always the uppercased first segment, kept per language.
        val config = cachedTranslatedConfigs[language.lowercase() to path]?.filter { it.key == key.split(".").first().uppercase() }?.values?.firstOrNull()
        if (config != null) {
            // The first segment is dropped to form the YAML path, so "default.a.b" reads "a.b"
            // from the DEFAULT file.
            val value: String = config.yamlConfiguration.getString(key.split(".").drop(1).joinToString("."))
                ?: return "MissingNode TRANSLATION".also { plugin.logger.severe("Unable to find the key $key in the config file $path with the language $language and the path $path.") }
            return value
        } else {
            // The recursion ends because createTranslatedConfig stores the file under this same
            // uppercased name.
            createTranslatedConfig(language, path, key.split(".").first().uppercase())
            return getTranslated(key,language,path)
        }
    }

    fun getTranslatedConfig(name: String, basedPlayer: BasedPlayer, path: TranslatedConfigLocation): ConfigData {
        val lang = basedPlayer.getLanguage() ?: "en"
        return getTranslatedConfig(name, lang, path)
    }

    fun getTranslatedConfig(name: String, language: String, path: TranslatedConfigLocation): ConfigData {
        val config = cachedTranslatedConfigs[language.lowercase() to path]?.filter { it.key == name.uppercase() }?.values?.firstOrNull()
        if (config != null) {
            return config
        } else {
            // The name goes in unchanged; createTranslatedConfig lowercases it for the file path
            // and uppercases it for the key, so any casing finds the same entry.
            createTranslatedConfig(language, path, name)
            // The !! is backed by the insert that createTranslatedConfig has just made for this
            // key.
            return cachedTranslatedConfigs[language.lowercase() to path]!!.filter { it.key == name.uppercase() }.values.first()
        }
    }

    /**
     * Unlike getTranslated, a missing node returns null here, and there is no language fallback.
     */
    fun getGlobal(key: String, path: GlobalConfigLocation): String? {
        val config = cachedGlobalConfigs[path]?.filter { it.key == key.split(".").first().uppercase() }?.values?.firstOrNull()
        if (config != null) {
            return config.yamlConfiguration.getString(key.split(".").drop(1).joinToString("."))
        } else {
            createGlobalConfig(path, key.split(".").first().uppercase())
            return getGlobal(key,path)
        }
    }

    fun getGlobalConfig(name: String, path: GlobalConfigLocation): ConfigData {
        val config = cachedGlobalConfigs[path]?.filter { it.key == name.uppercase() }?.values?.firstOrNull()
        if (config != null) {
            return config
        } else {
            createGlobalConfig(path, name)
            return cachedGlobalConfigs[path]!!.filter { it.key == name.uppercase() }.values.first()
        }
    }

    /**
     * The outer key is the lowercased language paired with the location, and the inner key is the
     * uppercased file name.
     */
    private val cachedTranslatedConfigs: MutableMap<Pair<String, TranslatedConfigLocation>, MutableMap<String, ConfigData>> = mutableMapOf()
    private val cachedGlobalConfigs: MutableMap<GlobalConfigLocation, MutableMap<String, ConfigData>> = mutableMapOf()
    private val plugin = JavaPlugin.getProvidingPlugin(BasedChallenges::class.java)

    private fun createTranslatedConfig(language: String, path: TranslatedConfigLocation, name: String) {
        val configName = "config/language/${language.lowercase()}/${path.name.lowercase()}/${name.lowercase()}.yml"
        // A language with no file of its own, in the data folder or the jar, reads the English one.
        val configFile = File(plugin.dataFolder, configName).takeIf { it.exists() || plugin.getResource(configName)?.use { true } == true }
            ?: File(plugin.dataFolder, "config/language/en/${path.name.lowercase()}/${name.lowercase()}.yml")
        // When the fallback applies, the English file is still cached under the requested
        // language, so later lookups for that language skip the existence check.
        val cachedConfig = ConfigData(configFile, plugin)
        cachedConfig.saveDefaultAndLoad()
        // The first file for a language and location creates their inner map.
        val cacheKey = language.lowercase() to path
        if (cachedTranslatedConfigs[cacheKey] == null) {
            cachedTranslatedConfigs[cacheKey] = mutableMapOf(name.uppercase() to cachedConfig)
        } else {
            cachedTranslatedConfigs[cacheKey]!![name.uppercase()] = cachedConfig
        }
    }

    /**
     * Calls reload on every cached ConfigData without clearing the maps. Files never requested
     * stay unloaded until their first lookup.
     */
    fun reload() {
        cachedTranslatedConfigs.values.forEach { it.values.forEach { it.reload() } }
        cachedGlobalConfigs.values.forEach { it.values.forEach { it.reload() } }
    }

    private fun createGlobalConfig(path: GlobalConfigLocation, name: String) {
        // Global files have no language folder and no fallback, so the path depends only on the
        // location and the name.
        val configName = "config/global/${path.name.lowercase()}/${name.lowercase()}.yml"
        val configFile = File(plugin.dataFolder, configName)
        val cachedConfig = ConfigData(configFile, plugin)
        cachedConfig.saveDefaultAndLoad()
        if (cachedGlobalConfigs[path] == null) {
            cachedGlobalConfigs[path] = mutableMapOf(name.uppercase() to cachedConfig)
        } else {
            cachedGlobalConfigs[path]!![name.uppercase()] = cachedConfig
        }
    }

}

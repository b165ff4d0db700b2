/*
 * Binds one class to its own YAML file under a given directory, creating the file and its parent
 * folders when absent, then loading it into a YamlConfiguration during construction. The class is
 * recognised by the hash of its package-qualified simple name, which also forms the suffix of the
 * file name. Callers edit the returned configuration in memory and write it back with save, which
 * does nothing once the file is gone.
 */
package dev.ixribex.basedchallenges.data.storage

import java.io.File
import kotlin.reflect.KClass
import org.bukkit.configuration.file.YamlConfiguration

data class ClassData(private val savingClass: KClass<out Any>, private val path: String) {

  private val identifier: Int
    get() {
      val packageName = savingClass.java.packageName
      val className = savingClass.java.simpleName

      val fullPath = "$packageName.$className"
      return fullPath.hashCode()
    }

  private val config: YamlConfiguration
  private val configFile: File


  init {
    val packageName = savingClass.java.packageName

    // Dots become underscores before the project prefix is removed. So package
    // dev.ixribex.basedchallenges.challenges gives "challenges_<hash>.yml" under path.
    configFile =
      File(
        this@ClassData.path +
                "/" +
                "${packageName.replace(
                  ".",
                  "_"
                ).replace("dev_ixribex_basedchallenges_", "")}_${identifier}.yml"
      )
    if (!configFile.exists()) {
      configFile.parentFile.mkdirs()
      configFile.createNewFile()
      config = YamlConfiguration.loadConfiguration(configFile)
    } else {
      config = YamlConfiguration.loadConfiguration(configFile)
    }

  }

  fun matchedClass(kClass: KClass<*>): Boolean {
    // Builds the same string that identifier hashes, so a class with the same package and simple
    // name matches.
    return identifier == kClass.java.packageName.plus(".").plus(kClass.java.simpleName).hashCode()
  }

  fun getDataStorage() : YamlConfiguration = config

  fun save() {
    if (!configFile.exists())
      return

    config.save(configFile)
  }

  fun delete() {
    configFile.delete()
  }


}

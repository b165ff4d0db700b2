/*
 * Keeps one ClassData per class in memory, with all files under the plugin data folder's
 * .plugin_data directory. getClassStorage reuses a matching entry or creates and registers a new
 * one. deleteStorage removes both the file and the entry, and saveAll writes every registered
 * entry.
 */
package dev.ixribex.basedchallenges.data.storage

import dev.ixribex.basedchallenges.main.BasedChallenges
import kotlin.reflect.KClass
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.plugin.java.JavaPlugin

object DataStorage {

  private val filePath =
    JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).dataFolder.path + "/.plugin_data/"
  private val data = mutableListOf<ClassData>()


  fun getClassStorage(kClass: KClass<out Any>): YamlConfiguration {
    return data.firstOrNull { it.matchedClass(kClass) }?.getDataStorage()
      ?: run {
        val classData = ClassData(kClass, filePath)
        data.add(classData)
        classData.getDataStorage()
      }

  }

  fun deleteStorage(kClass: KClass<out Any>) {
    // filter builds a separate list, so removing entries from data inside forEach does not change
    // the list being iterated.
    data.filter { it.matchedClass(kClass) }.forEach {
      it.delete()
      data.remove(it)
    }
  }

  fun saveAll() {
    data.forEach {
      it.save()
    }
  }
}

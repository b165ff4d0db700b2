// Stand-in for Bukkit's org.bukkit.persistence.PersistentDataHolder (see README).
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}

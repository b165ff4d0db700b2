// Stand-in for Bukkit's org.bukkit.WorldType (see README).
package org.bukkit;

public enum WorldType { NORMAL, FLAT }

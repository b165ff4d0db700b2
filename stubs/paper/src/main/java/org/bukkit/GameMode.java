// Stand-in for Bukkit's org.bukkit.GameMode (see README).
package org.bukkit;

public enum GameMode { CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR }

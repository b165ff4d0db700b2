// Stand-in for Bukkit's org.bukkit.GameRule (see README): the rules the plug-in sets.
package org.bukkit;

/**
 * This stub has only these two rules, where Bukkit defines every game rule.
 */
public final class GameRule<T> {
    public static final GameRule<Boolean> DO_MOB_SPAWNING = new GameRule<>("doMobSpawning", Boolean.class);
    public static final GameRule<Boolean> WATER_SOURCE_CONVERSION = new GameRule<>("waterSourceConversion", Boolean.class);

    private final String name;
    private final Class<T> type;

    private GameRule(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }

    public Class<T> getType() { return type; }

    @Override
    public String toString() { return name; }
}

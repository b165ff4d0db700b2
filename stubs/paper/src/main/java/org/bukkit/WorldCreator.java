// Stand-in for Bukkit's org.bukkit.WorldCreator (see README): the options of a new world.
package org.bukkit;

import java.util.concurrent.ThreadLocalRandom;
import org.bukkit.generator.BiomeProvider;

public class WorldCreator {
    private final String name;
    private long seed = ThreadLocalRandom.current().nextLong();
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType type = WorldType.NORMAL;
    private boolean generateStructures = true;
    private BiomeProvider biomeProvider;

    /**
     * This stub accepts a null name, unlike Bukkit's constructor, which throws
     * IllegalArgumentException for it.
     */
    public WorldCreator(String name) { this.name = name; }

    public String name() { return name; }

    public long seed() { return seed; }

    public WorldCreator seed(long seed) { this.seed = seed; return this; }

    public World.Environment environment() { return environment; }

    public WorldCreator environment(World.Environment env) { this.environment = env; return this; }

    public WorldType type() { return type; }

    public WorldCreator type(WorldType type) { this.type = type; return this; }

    public boolean generateStructures() { return generateStructures; }

    public WorldCreator generateStructures(boolean generate) { this.generateStructures = generate; return this; }

    public BiomeProvider biomeProvider() { return biomeProvider; }

    public WorldCreator biomeProvider(BiomeProvider provider) { this.biomeProvider = provider; return this; }

    public World createWorld() { return Bukkit.createWorld(this); }
}

// Stand-in for CraftBukkit's org.bukkit.craftbukkit.CraftWorld (see README): a world kept in memory. Its blocks are
// worked out from the position and the seed; blocks that were changed are kept per chunk (memory only).
//
// Terrain (flat):
// - NORMAL: bedrock at y=-64, deepslate -63..-1, stone 0..59, dirt 60..62 and grass_block at 63 (desert and beach:
//   sand 60..63, badlands: red_sand 60..63, snowy_plains: snow_block at 63); spawn 0.5 64 0.5; heights -64..319.
// - NETHER: bedrock floor at y=0 and roof at y=127, netherrack 1..63, air between; spawn 0.5 64 0.5; heights 0..255.
// - THE_END: end_stone 0..59; spawn 0.5 60 0.5; heights 0..255.
// - FLAT (WorldType.FLAT, any environment): bedrock at -64, dirt -63..-62, grass_block at -61; spawn 0.5 -60 0.5;
//   plains everywhere; no structures; heights -64..319.
// - Ores: stone, deepslate and netherrack are cut into 4x4x4 cells; one cell in 16 (picked from the seed) holds a
//   2x2x2 vein: coal, iron, copper, gold, lapis, redstone, emerald or diamond ore in stone, their deepslate kinds in
//   deepslate, nether quartz, nether gold or ancient debris in netherrack.
// Biomes (unless the WorldCreator's BiomeProvider decides): 64x64 regions, rx = floor(x/64), rz = floor(z/64),
//   biome = list[(rx + 3*rz) mod length], the same at every height:
//   NORMAL [plains, forest, desert, taiga, savanna, snowy_plains, jungle, beach]; NETHER [nether_wastes,
//   crimson_forest, warped_forest, soul_sand_valley, basalt_deltas]; THE_END [the_end, end_highlands, end_midlands,
//   end_barrens, small_end_islands]. So spawn is in plains, x 64..127 is forest, x 128..191 desert, and so on.
// Structures (unless WorldCreator.generateStructures(false)): one in every region whose rx and rz are both even,
//   covering x and z 24..39 of the region (the first at x/z 24..39 next to spawn) from 3 below to 8 above the
//   surface. Its top layer is its floor (cobblestone, nether_bricks or purpur_block) and a chest stands in its
//   middle (x/z 32 of the region, one above the surface). Kind: by the biome in the middle - plains village_plains,
//   forest pillager_outpost, desert desert_pyramid, taiga village_taiga, savanna village_savanna, snowy_plains igloo,
//   jungle jungle_pyramid, beach shipwreck_beached, swamp swamp_hut, any other ruined_portal; NETHER fortress when
//   (rx+rz)/2 is even, else bastion_remnant; THE_END end_city. A structure chest rolls its loot (LootGenerateEvent)
//   the first time it is broken, and the loot drops with it.
// Loaded chunks: those within 2 chunks of a player in this world, and the spawn chunk. Sand, gravel and other
// gravity blocks fall (as falling block entities) when the block under them becomes non-solid with physics.
package org.bukkit.craftbukkit;

import io.papermc.paper.event.packet.PlayerChunkLoadEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.server.level.ServerLevel;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.GameRule;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.block.CraftBlock;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.bukkit.craftbukkit.entity.CraftEntityFactory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.generator.BiomeProvider;
import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

import static org.bukkit.Material.*;

public class CraftWorld implements World {
    private static final int VIEW_DISTANCE = 2;
    private static final Biome[] OVERWORLD = {Biome.PLAINS, Biome.FOREST, Biome.DESERT, Biome.TAIGA, Biome.SAVANNA,
        Biome.SNOWY_PLAINS, Biome.JUNGLE, Biome.BEACH};
    private static final Biome[] NETHER = {Biome.NETHER_WASTES, Biome.CRIMSON_FOREST, Biome.WARPED_FOREST,
        Biome.SOUL_SAND_VALLEY, Biome.BASALT_DELTAS};
    private static final Biome[] END = {Biome.THE_END, Biome.END_HIGHLANDS, Biome.END_MIDLANDS, Biome.END_BARRENS,
        Biome.SMALL_END_ISLANDS};
    private static final Material[] STONE_ORES = {COAL_ORE, COAL_ORE, COAL_ORE, IRON_ORE, IRON_ORE, COPPER_ORE, COPPER_ORE,
        GOLD_ORE, LAPIS_ORE, REDSTONE_ORE, EMERALD_ORE, DIAMOND_ORE};
    private static final Material[] DEEPSLATE_ORES = {DEEPSLATE_COAL_ORE, DEEPSLATE_IRON_ORE, DEEPSLATE_IRON_ORE,
        DEEPSLATE_COPPER_ORE, DEEPSLATE_GOLD_ORE, DEEPSLATE_LAPIS_ORE, DEEPSLATE_REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE,
        DEEPSLATE_EMERALD_ORE, DEEPSLATE_DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE};
    private static final Material[] NETHER_ORES = {NETHER_QUARTZ_ORE, NETHER_QUARTZ_ORE, NETHER_QUARTZ_ORE,
        NETHER_GOLD_ORE, NETHER_GOLD_ORE, ANCIENT_DEBRIS};
    private static final Material[] LOOT = {BREAD, APPLE, WHEAT, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, STRING,
        BONE, ROTTEN_FLESH, ARROW, GUNPOWDER, SADDLE, NAME_TAG, GOLDEN_APPLE, IRON_PICKAXE, OBSIDIAN, ENDER_PEARL, BOOK};

    private final String name;
    private final File folder;
    private final long seed;
    private final Environment environment;
    private final boolean flat, structures;
    private final BiomeProvider biomeProvider;
    private final int minHeight, maxHeight, surface;
    private final UUID uid;
    private final NamespacedKey key;
    private final ServerLevel handle = new ServerLevel(this);
    private final WorldBorder worldBorder = new WorldBorder();
    private final Map<GameRule<?>, Object> gameRules = new ConcurrentHashMap<>(Map.of(
        GameRule.DO_MOB_SPAWNING, true, GameRule.WATER_SOURCE_CONVERSION, true));
    private final Map<Long, Chunk> chunks = new ConcurrentHashMap<>();
    private final Map<Long, ChangedBlocks> changed = new ConcurrentHashMap<>();
    private final Set<Entity> entities = ConcurrentHashMap.newKeySet();
    private final Map<Player, Set<Long>> viewers = new ConcurrentHashMap<>();
    private final Set<String> lootedChests = ConcurrentHashMap.newKeySet();

    /** The changed blocks of one chunk, by index; top is the highest non-air one. */
    private static final class ChangedBlocks {
        final Map<Integer, CraftBlockData> blocks = new ConcurrentHashMap<>();
        volatile int top = Integer.MIN_VALUE;
    }

    private CraftWorld(WorldCreator creator, File folder, long seed) {
        this.name = creator.name();
        this.folder = folder;
        this.seed = seed;
        this.environment = creator.environment();
        this.flat = creator.type() == WorldType.FLAT;
        this.structures = creator.generateStructures() && !flat;
        this.biomeProvider = creator.biomeProvider();
        boolean low = flat || environment == Environment.NORMAL;
        this.minHeight = low ? -64 : 0;
        this.maxHeight = low ? 320 : 256;
        this.surface = flat ? -61 : environment == Environment.THE_END ? 59 : 63;
        this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes(StandardCharsets.UTF_8));
        this.key = NamespacedKey.minecraft(switch (name) {
            case "world" -> "overworld";
            case "world_nether" -> "the_nether";
            case "world_the_end" -> "the_end";
            default -> name.toLowerCase(java.util.Locale.ROOT);
        });
    }

    /** Makes the world: its seed comes from seed.txt in the folder, or (new world) from the creator and is saved there. */
    public static CraftWorld create(WorldCreator creator, File folder) {
        File file = new File(folder, "seed.txt");
        long seed;
        try {
            seed = Long.parseLong(Files.readString(file.toPath()).trim());
        } catch (IOException | NumberFormatException e) {
            seed = creator.seed();
            try {
                Files.createDirectories(folder.toPath());
                Files.writeString(file.toPath(), Long.toString(seed));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        CraftWorld world = new CraftWorld(creator, folder, seed);
        Bukkit.getServer().addWorld(world);
        return world;
    }

    public ServerLevel getHandle() { return handle; }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }
    @Override public NamespacedKey getKey() { return key; }
    @Override public Environment getEnvironment() { return environment; }
    @Override public long getSeed() { return seed; }
    @Override public int getMinHeight() { return minHeight; }
    @Override public int getMaxHeight() { return maxHeight; }
    @Override public File getWorldFolder() { return folder; }
    @Override public WorldBorder getWorldBorder() { return worldBorder; }
    @Override public boolean isUltraWarm() { return environment == Environment.NETHER; }
    @Override public Location getSpawnLocation() { return new Location(this, 0.5, surface + 1, 0.5); }

    @Override
    public <T> boolean setGameRule(GameRule<T> rule, T newValue) {
        gameRules.put(rule, newValue);
        Bukkit.getServer().log("[INFO] [" + name + "] Gamerule " + rule.getName() + " is now set to: " + newValue);
        return true;
    }

    // ---- terrain ----

    private long hash(long a, long b, long c) {
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL ^ c * 0x165667B19E3779F9L;
        h = (h ^ h >>> 33) * 0xFF51AFD7ED558CCDL;
        h = (h ^ h >>> 33) * 0xC4CEB9FE1A85EC53L;
        return h ^ h >>> 33;
    }

    /** The host block, or the ore of the vein in its 4x4x4 cell. */
    private Material ore(int x, int y, int z, Material host, Material[] ores) {
        int cx = Math.floorDiv(x, 4), cy = Math.floorDiv(y, 4), cz = Math.floorDiv(z, 4);
        long h = hash(cx, cy, cz);
        if ((h & 15) != 0) return host;
        int ox = x - cx * 4 - (int) ((h >>> 4 & 0xff) % 3), oy = y - cy * 4 - (int) ((h >>> 12 & 0xff) % 3),
            oz = z - cz * 4 - (int) ((h >>> 20 & 0xff) % 3);
        return ox >= 0 && ox < 2 && oy >= 0 && oy < 2 && oz >= 0 && oz < 2 ? ores[(int) ((h >>> 28 & 0xffff) % ores.length)] : host;
    }

    @Override
    public Biome getBiome(int x, int y, int z) {
        if (biomeProvider != null) return biomeProvider.getBiome(this, x, y, z);
        if (flat) return Biome.PLAINS;
        Biome[] list = environment == Environment.NETHER ? NETHER : environment == Environment.THE_END ? END : OVERWORLD;
        return list[Math.floorMod(Math.floorDiv(x, 64) + 3 * Math.floorDiv(z, 64), list.length)];
    }

    /** The structure of region rx, rz, or null. */
    private GeneratedStructure structure(int rx, int rz) {
        if (!structures || (rx & 1) != 0 || (rz & 1) != 0) return null;
        int x0 = rx * 64 + 24, z0 = rz * 64 + 24;
        Structure kind;
        if (environment == Environment.NETHER) kind = Math.floorMod((rx + rz) / 2, 2) == 0 ? Structure.FORTRESS : Structure.BASTION_REMNANT;
        else if (environment == Environment.THE_END) kind = Structure.END_CITY;
        else {
            Biome biome = getBiome(x0 + 8, surface, z0 + 8);
            kind = biome == Biome.PLAINS ? Structure.VILLAGE_PLAINS : biome == Biome.FOREST ? Structure.PILLAGER_OUTPOST
                : biome == Biome.DESERT ? Structure.DESERT_PYRAMID : biome == Biome.TAIGA ? Structure.VILLAGE_TAIGA
                : biome == Biome.SAVANNA ? Structure.VILLAGE_SAVANNA : biome == Biome.SNOWY_PLAINS ? Structure.IGLOO
                : biome == Biome.JUNGLE ? Structure.JUNGLE_PYRAMID : biome == Biome.BEACH ? Structure.SHIPWRECK_BEACHED
                : biome == Biome.SWAMP ? Structure.SWAMP_HUT : Structure.RUINED_PORTAL;
        }
        return new GeneratedStructure(kind, new BoundingBox(x0, surface - 3, z0, x0 + 16, surface + 9, z0 + 16));
    }

    private boolean inStructure(int x, int z) {
        GeneratedStructure s = structure(Math.floorDiv(x, 64), Math.floorDiv(z, 64));
        return s != null && Math.floorMod(x, 64) >= 24 && Math.floorMod(x, 64) < 40 && Math.floorMod(z, 64) >= 24 && Math.floorMod(z, 64) < 40;
    }

    /** The generated block at a position (before any change). */
    private Material terrain(int x, int y, int z) {
        if (y < minHeight || y >= maxHeight) return VOID_AIR;
        if (flat) return y == -64 ? BEDROCK : y < -61 ? DIRT : y == -61 ? GRASS_BLOCK : AIR;
        if (y > surface) {
            if (environment == Environment.NETHER && y == 127) return BEDROCK;
            return y == surface + 1 && Math.floorMod(x, 64) == 32 && Math.floorMod(z, 64) == 32 && inStructure(x, z) ? CHEST : AIR;
        }
        if (y == surface && inStructure(x, z)) {
            return environment == Environment.NETHER ? NETHER_BRICKS : environment == Environment.THE_END ? PURPUR_BLOCK : COBBLESTONE;
        }
        if (environment == Environment.NETHER) return y == 0 ? BEDROCK : ore(x, y, z, NETHERRACK, NETHER_ORES);
        if (environment == Environment.THE_END) return END_STONE;
        if (y == -64) return BEDROCK;
        if (y < 0) return ore(x, y, z, DEEPSLATE, DEEPSLATE_ORES);
        if (y < 60) return ore(x, y, z, STONE, STONE_ORES);
        Biome biome = getBiome(x, y, z);
        if (biome == Biome.DESERT || biome == Biome.BEACH) return SAND;
        if (biome == Biome.BADLANDS) return RED_SAND;
        if (y < surface) return DIRT;
        return biome == Biome.SNOWY_PLAINS ? SNOW_BLOCK : biome == Biome.MUSHROOM_FIELDS ? MYCELIUM : GRASS_BLOCK;
    }

    @Override
    public Collection<GeneratedStructure> getStructures(int x, int z) {
        GeneratedStructure s = structure(Math.floorDiv(x * 16, 64), Math.floorDiv(z * 16, 64));
        BoundingBox chunk = new BoundingBox(x * 16, minHeight, z * 16, x * 16 + 16, maxHeight, z * 16 + 16);
        return s != null && s.getBoundingBox().overlaps(chunk) ? List.of(s) : List.of();
    }

    /** Rolls a structure chest's loot the first time (LootGenerateEvent); empty for any other block or when cancelled. */
    public List<ItemStack> rollLoot(CraftBlock block, Entity looter) {
        int x = block.getX(), y = block.getY(), z = block.getZ();
        if (block.getType() != CHEST || terrain(x, y, z) != CHEST || !lootedChests.add(x + " " + y + " " + z)) return List.of();
        Random random = new Random(hash(x, y, z));
        List<ItemStack> loot = new ArrayList<>();
        for (int i = 3 + random.nextInt(4); i > 0; i--) {
            Material m = LOOT[random.nextInt(LOOT.length)];
            loot.add(new ItemStack(m, 1 + random.nextInt(Math.min(m.getMaxStackSize(), 8))));
        }
        LootGenerateEvent event = new LootGenerateEvent(this, looter, loot);
        return event.callEvent() ? event.getLoot() : List.of();
    }

    // ---- blocks ----

    private static int index(int x, int y, int z, int minHeight) { return (y - minHeight) << 8 | (z & 15) << 4 | x & 15; }

    private CraftBlockData changedAt(int x, int y, int z) {
        ChangedBlocks c = changed.get(Chunk.getChunkKey(x >> 4, z >> 4));
        return c == null ? null : c.blocks.get(index(x, y, z, minHeight));
    }

    public Material getType(int x, int y, int z) {
        CraftBlockData d = changedAt(x, y, z);
        return d != null ? d.getMaterial() : terrain(x, y, z);
    }

    public BlockData getBlockData(int x, int y, int z) {
        CraftBlockData d = changedAt(x, y, z);
        return d != null ? d.clone() : CraftBlockData.of(terrain(x, y, z));
    }

    /** Stores the block (memory only); with physics, gravity blocks above a non-solid block start to fall. */
    public void setBlockData(int x, int y, int z, BlockData data, boolean applyPhysics) {
        if (y < minHeight || y >= maxHeight) return;
        ChangedBlocks c = changed.computeIfAbsent(Chunk.getChunkKey(x >> 4, z >> 4), k -> new ChangedBlocks());
        c.blocks.put(index(x, y, z, minHeight), (CraftBlockData) data.clone());
        if (!data.getMaterial().isAir()) synchronized (c) { c.top = Math.max(c.top, y); }
        if (!applyPhysics || data.getMaterial().isSolid()) return;
        for (int above = y + 1; above < maxHeight && getType(x, above, z).hasGravity(); above++) {
            FallingBlock falling = (FallingBlock) spawnEntity(new Location(this, x + 0.5, above, z + 0.5), EntityType.FALLING_BLOCK);
            falling.setBlockData(getBlockData(x, above, z));
            setBlockData(x, above, z, AIR.createBlockData(), false);
        }
    }

    @Override public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    @Override public int getHighestBlockYAt(int x, int z) { return getHighestBlockYAt(x, z, HeightMap.MOTION_BLOCKING); }

    @Override
    public int getHighestBlockYAt(int x, int z, HeightMap heightMap) {
        ChangedBlocks c = changed.get(Chunk.getChunkKey(x >> 4, z >> 4));
        int top = environment == Environment.NETHER && !flat ? 127 : surface + 1;
        for (int y = Math.min(maxHeight - 1, Math.max(top, c == null ? top : c.top)); y > minHeight; y--) {
            Material m = getType(x, y, z);
            boolean hit = switch (heightMap) {
                case WORLD_SURFACE -> !m.isAir();
                case MOTION_BLOCKING -> m.isSolid() || m == WATER || m == LAVA;
                case OCEAN_FLOOR -> m.isSolid();
            };
            if (hit) return y;
        }
        return minHeight;
    }

    @Override
    public Block getHighestBlockAt(int x, int z, HeightMap heightMap) { return getBlockAt(x, getHighestBlockYAt(x, z, heightMap), z); }

    @Override
    public Block getHighestBlockAt(Location l) { return getBlockAt(l.getBlockX(), getHighestBlockYAt(l.getBlockX(), l.getBlockZ()), l.getBlockZ()); }

    /** Breaks the blocks within power blocks (not bedrock, obsidian and the like) after EntityExplodeEvent lets it. */
    public void explode(Entity source, Location at, float power) {
        List<Block> blocks = new ArrayList<>();
        int r = (int) Math.ceil(power);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > power * power) continue;
                    Block b = getBlockAt(at.getBlockX() + dx, at.getBlockY() + dy, at.getBlockZ() + dz);
                    Material m = b.getType();
                    if (m.isItem() && m != BEDROCK && m != OBSIDIAN && m != CRYING_OBSIDIAN && m != BARRIER
                        && m != END_PORTAL_FRAME && m != ANCIENT_DEBRIS) blocks.add(b);
                }
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(source, at, blocks, 1f);
        if (event.callEvent()) for (Block b : event.blockList()) b.breakNaturally();
    }

    // ---- chunks ----

    @Override public Chunk getChunkAt(int x, int z) { return chunks.computeIfAbsent(Chunk.getChunkKey(x, z), k -> new Chunk(this, x, z)); }
    @Override public Chunk getChunkAt(Location l) { return getChunkAt(l.getBlockX() >> 4, l.getBlockZ() >> 4); }

    /** The chunk keys within view of a location. */
    private static Set<Long> around(Location l) {
        Set<Long> keys = new LinkedHashSet<>();
        int cx = l.getBlockX() >> 4, cz = l.getBlockZ() >> 4;
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) keys.add(Chunk.getChunkKey(cx + dx, cz + dz));
        }
        return keys;
    }

    @Override
    public Chunk[] getLoadedChunks() {
        Set<Long> keys = new LinkedHashSet<>(List.of(Chunk.getChunkKey(0, 0)));
        for (Player p : getPlayers()) keys.addAll(around(p.getLocation()));
        return keys.stream().map(k -> getChunkAt((int) (long) k, (int) (k >> 32))).toArray(Chunk[]::new);
    }

    /** Fires PlayerChunkLoadEvent for each chunk that came into the player's view (after join, move or teleport). */
    public void updateLoadedChunks(Player player) {
        for (World w : Bukkit.getWorlds()) if (w != this) ((CraftWorld) w).viewers.remove(player);
        viewers.keySet().removeIf(p -> !Bukkit.getOnlinePlayers().contains(p));
        Set<Long> now = around(player.getLocation());
        Set<Long> before = viewers.put(player, now);
        for (long k : now) {
            if (before == null || !before.contains(k)) new PlayerChunkLoadEvent(getChunkAt((int) k, (int) (k >> 32)), player).callEvent();
        }
    }

    // ---- entities ----

    public void addEntity(Entity entity) { entities.add(entity); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** One server tick: ticks every entity of this world. */
    public void tick() {
        for (Entity entity : entities) entity.tick();
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this) players.add(p);
        return players;
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>(entities);
        for (Player p : getPlayers()) if (!entities.contains(p)) list.add(p);
        return list;
    }

    @Override
    public List<LivingEntity> getLivingEntities() {
        return getEntities().stream().filter(LivingEntity.class::isInstance).map(LivingEntity.class::cast).toList();
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        return getEntities().stream().filter(e -> {
            Location o = e.getLocation();
            return Math.abs(o.getX() - l.getX()) <= x && Math.abs(o.getY() - l.getY()) <= y && Math.abs(o.getZ() - l.getZ()) <= z;
        }).toList();
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        Location at = location.clone();
        at.setWorld(this);
        Entity entity = CraftEntityFactory.create(type, at);
        addEntity(entity);
        return entity;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        for (EntityType type : EntityType.values()) if (type.getEntityClass() == clazz) return clazz.cast(spawnEntity(location, type));
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        Item entity = (Item) spawnEntity(location, EntityType.ITEM);
        entity.setItemStack(item.clone());
        return entity;
    }

    /** Drops with a random offset of 0.25..0.75 on each axis (callers pass a block corner). */
    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        return dropItem(location.clone().add(r.nextDouble(0.25, 0.75), r.nextDouble(0.25, 0.75), r.nextDouble(0.25, 0.75)), item);
    }

    @Override
    public String toString() { return "CraftWorld{name=" + name + "}"; }
}

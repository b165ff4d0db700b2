// Stand-in for Bukkit's org.bukkit.Material (see README): the blocks and items the plug-in, its config, the terrain
// and common play need (no legacy constants), with the properties callers read.
package org.bukkit;

import java.util.Locale;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.block.data.CraftBlockData;

/**
 * This stub holds only the constants listed here, so values() and Registry.MATERIAL are far
 * smaller than Bukkit's, and a name Bukkit knows can give null from getMaterial here.
 */
public enum Material implements Keyed {
    // Flags: A air, B block (also an item unless n), n not an item, I item only, S solid, G gravity, E edible,
    // P drops only when mined with a pickaxe, 1 / 6 max stack 1 / 16; a number is the max durability (stack 1).
    AIR("A"), CAVE_AIR("A"), VOID_AIR("A"), WATER("Bn"), LAVA("Bn"), BUBBLE_COLUMN("Bn"), FIRE("Bn"),
    END_PORTAL("Bn"), NETHER_PORTAL("Bn"), PISTON_HEAD("BnS"),
    BEDROCK("BS"), STONE("BSP"), COBBLESTONE("BSP"), MOSSY_COBBLESTONE("BSP"), DEEPSLATE("BSP"), COBBLED_DEEPSLATE("BSP"),
    GRANITE("BSP"), DIORITE("BSP"), ANDESITE("BSP"), TUFF("BSP"), CALCITE("BSP"), DIRT("BS"), GRASS_BLOCK("BS"),
    COARSE_DIRT("BS"), PODZOL("BS"), MYCELIUM("BS"), MUD("BS"), CLAY("BS"), GRAVEL("BSG"), SAND("BSG"), RED_SAND("BSG"),
    SANDSTONE("BSP"), RED_SANDSTONE("BSP"), SNOW_BLOCK("BS"), SNOW("B"), ICE("BS"), PACKED_ICE("BS"), OBSIDIAN("BSP"),
    CRYING_OBSIDIAN("BSP"), NETHERRACK("BSP"), NETHER_BRICKS("BSP"), SOUL_SAND("BS"), SOUL_SOIL("BS"), BASALT("BSP"),
    BLACKSTONE("BSP"), GLOWSTONE("BS"), MAGMA_BLOCK("BSP"), CRIMSON_NYLIUM("BSP"), WARPED_NYLIUM("BSP"),
    END_STONE("BSP"), END_STONE_BRICKS("BSP"), PURPUR_BLOCK("BSP"), END_PORTAL_FRAME("BS"), DRAGON_EGG("BSG"),
    BARRIER("BS"), POINTED_DRIPSTONE("BS"), DRIPSTONE_BLOCK("BSP"),
    COAL_ORE("BSP"), IRON_ORE("BSP"), COPPER_ORE("BSP"), GOLD_ORE("BSP"), REDSTONE_ORE("BSP"), EMERALD_ORE("BSP"),
    LAPIS_ORE("BSP"), DIAMOND_ORE("BSP"), DEEPSLATE_COAL_ORE("BSP"), DEEPSLATE_IRON_ORE("BSP"), DEEPSLATE_COPPER_ORE("BSP"),
    DEEPSLATE_GOLD_ORE("BSP"), DEEPSLATE_REDSTONE_ORE("BSP"), DEEPSLATE_EMERALD_ORE("BSP"), DEEPSLATE_LAPIS_ORE("BSP"),
    DEEPSLATE_DIAMOND_ORE("BSP"), NETHER_GOLD_ORE("BSP"), NETHER_QUARTZ_ORE("BSP"), ANCIENT_DEBRIS("BSP"),
    COAL_BLOCK("BSP"), IRON_BLOCK("BSP"), COPPER_BLOCK("BSP"), GOLD_BLOCK("BSP"), REDSTONE_BLOCK("BSP"), EMERALD_BLOCK("BSP"),
    LAPIS_BLOCK("BSP"), DIAMOND_BLOCK("BSP"), NETHERITE_BLOCK("BSP"),
    OAK_LOG("BS"), SPRUCE_LOG("BS"), BIRCH_LOG("BS"), JUNGLE_LOG("BS"), ACACIA_LOG("BS"), DARK_OAK_LOG("BS"),
    MANGROVE_LOG("BS"), CHERRY_LOG("BS"), CRIMSON_STEM("BS"), WARPED_STEM("BS"), OAK_PLANKS("BS"), SPRUCE_PLANKS("BS"),
    BIRCH_PLANKS("BS"), JUNGLE_PLANKS("BS"), ACACIA_PLANKS("BS"), DARK_OAK_PLANKS("BS"), OAK_LEAVES("BS"),
    SPRUCE_LEAVES("BS"), BIRCH_LEAVES("BS"), OAK_SAPLING("B"), SHORT_GRASS("B"), DANDELION("B"), POPPY("B"),
    RED_MUSHROOM("B"), BROWN_MUSHROOM("B"), CACTUS("BS"), SUGAR_CANE("B"), PUMPKIN("BS"), MELON("BS"), HAY_BLOCK("BS"),
    COBWEB("B"), CRAFTING_TABLE("BS"), FURNACE("BSP"), CHEST("BS"), ENDER_CHEST("BSP"), BARREL("BS"), TORCH("B"),
    REDSTONE_TORCH("B"), LEVER("B"), LADDER("B"), GLASS("BS"), WHITE_WOOL("BS"), TNT("BS"), BOOKSHELF("BS"),
    STONE_BRICKS("BSP"), BRICKS("BSP"), ANVIL("BSGP"), ENCHANTING_TABLE("BSP"), BREWING_STAND("BP"), CAULDRON("BSP"),
    HOPPER("BSP"), PISTON("BS"), STICKY_PISTON("BS"), OBSERVER("BSP"), DISPENSER("BSP"), SPAWNER("BSP"), BEACON("BS"),
    SCAFFOLDING("B"), SPONGE("BS"), SLIME_BLOCK("BS"), WHITE_BED("BS1"), OAK_DOOR("BS"), OAK_SIGN("B6"),
    PLAYER_HEAD("B"), COMMAND_BLOCK("BS"), GLASS_PANE("BS"), WHITE_STAINED_GLASS_PANE("BS"),
    GRAY_STAINED_GLASS_PANE("BS"), BLACK_STAINED_GLASS_PANE("BS"), LIME_STAINED_GLASS_PANE("BS"),
    RED_STAINED_GLASS_PANE("BS"), BAMBOO("B"), SEAGRASS("B"), BELL("BSP"), CAMPFIRE("BS"), CHAIN("BSP"), COMPARATOR("B"),
    REPEATER("B"), REDSTONE_LAMP("BS"), CRAFTER("BSP"), MOSSY_STONE_BRICKS("BSP"), OAK_FENCE("BS"), SCULK_CATALYST("BS"),
    SKELETON_SKULL("B"), ZOMBIE_HEAD("B"), DRAGON_HEAD("B"),
    COAL("I"), CHARCOAL("I"), RAW_IRON("I"), RAW_COPPER("I"), RAW_GOLD("I"), IRON_INGOT("I"), COPPER_INGOT("I"),
    GOLD_INGOT("I"), NETHERITE_SCRAP("I"), NETHERITE_INGOT("I"), DIAMOND("I"), EMERALD("I"), LAPIS_LAZULI("I"),
    REDSTONE("I"), QUARTZ("I"), IRON_NUGGET("I"), GOLD_NUGGET("I"), FLINT("I"), CLAY_BALL("I"), BRICK("I"),
    GLOWSTONE_DUST("I"), STICK("I"), STRING("I"), FEATHER("I"), GUNPOWDER("I"), LEATHER("I"), BONE("I"), BONE_MEAL("I"),
    SPIDER_EYE("IE"), ENDER_PEARL("I6"), ENDER_EYE("I"), BLAZE_ROD("I"), BLAZE_POWDER("I"), GHAST_TEAR("I"),
    SLIME_BALL("I"), MAGMA_CREAM("I"), NETHER_STAR("I"), PAPER("I"), BOOK("I"), ENCHANTED_BOOK("I1"), SUGAR("I"),
    WHEAT_SEEDS("I"), WHEAT("I"), EGG("I6"), SNOWBALL("I6"), ARROW("I"), EXPERIENCE_BOTTLE("I"), NAME_TAG("I"),
    SADDLE("I1"), LEAD("I"), CLOCK("I"), COMPASS("I"), MAP("I"), RED_DYE("I"), LIME_DYE("I"), GREEN_DYE("I"),
    YELLOW_DYE("I"), BLUE_DYE("I"), WHITE_DYE("I"), GRAY_DYE("I"), BLACK_DYE("I"), FIREWORK_ROCKET("I"),
    PINK_DYE("I"), PURPLE_DYE("I"), INK_SAC("I"), GLOW_INK_SAC("I"), ARMADILLO_SCUTE("I"), BREEZE_ROD("I"),
    PHANTOM_MEMBRANE("I"), PRISMARINE_SHARD("I"), SHULKER_SHELL("I"), FIRE_CHARGE("I"), GLISTERING_MELON_SLICE("I"),
    KNOWLEDGE_BOOK("I1"), RECOVERY_COMPASS("I"), SPYGLASS("I1"), TOTEM_OF_UNDYING("I1"), END_CRYSTAL("I"), ITEM_FRAME("I"), ARMOR_STAND("I6"), MINECART("I1"), OAK_BOAT("I1"),
    BUCKET("I6"), WATER_BUCKET("I1"), LAVA_BUCKET("I1"), MILK_BUCKET("I1"), POWDER_SNOW_BUCKET("I1"), BOWL("I"),
    GLASS_BOTTLE("I"), POTION("I1"), SPLASH_POTION("I1"), LINGERING_POTION("I1"),
    APPLE("IE"), GOLDEN_APPLE("IE"), ENCHANTED_GOLDEN_APPLE("IE"), BREAD("IE"), COOKIE("IE"), CARROT("IE"),
    GOLDEN_CARROT("IE"), POTATO("IE"), BAKED_POTATO("IE"), POISONOUS_POTATO("IE"), BEEF("IE"), COOKED_BEEF("IE"),
    PORKCHOP("IE"), COOKED_PORKCHOP("IE"), CHICKEN("IE"), COOKED_CHICKEN("IE"), MUTTON("IE"), COOKED_MUTTON("IE"),
    RABBIT("IE"), PUFFERFISH("IE"), TROPICAL_FISH("IE"), COD("IE"), COOKED_COD("IE"), SALMON("IE"), COOKED_SALMON("IE"), ROTTEN_FLESH("IE"), MELON_SLICE("IE"),
    SWEET_BERRIES("IE"), PUMPKIN_PIE("IE"), DRIED_KELP("IE"), HONEY_BOTTLE("IE6"), MUSHROOM_STEW("IE1"),
    RABBIT_STEW("IE1"), BEETROOT_SOUP("IE1"), SUSPICIOUS_STEW("IE1"),
    WOODEN_SWORD("I", 59), WOODEN_PICKAXE("I", 59), WOODEN_AXE("I", 59), WOODEN_SHOVEL("I", 59), WOODEN_HOE("I", 59),
    STONE_SWORD("I", 131), STONE_PICKAXE("I", 131), STONE_AXE("I", 131), STONE_SHOVEL("I", 131), STONE_HOE("I", 131),
    IRON_SWORD("I", 250), IRON_PICKAXE("I", 250), IRON_AXE("I", 250), IRON_SHOVEL("I", 250), IRON_HOE("I", 250),
    GOLDEN_SWORD("I", 32), GOLDEN_PICKAXE("I", 32), GOLDEN_AXE("I", 32), GOLDEN_SHOVEL("I", 32), GOLDEN_HOE("I", 32),
    DIAMOND_SWORD("I", 1561), DIAMOND_PICKAXE("I", 1561), DIAMOND_AXE("I", 1561), DIAMOND_SHOVEL("I", 1561),
    DIAMOND_HOE("I", 1561), NETHERITE_SWORD("I", 2031), NETHERITE_PICKAXE("I", 2031), NETHERITE_AXE("I", 2031),
    NETHERITE_SHOVEL("I", 2031), NETHERITE_HOE("I", 2031), BOW("I", 384), CROSSBOW("I", 465), TRIDENT("I", 250),
    SHIELD("I", 336), FISHING_ROD("I", 64), FLINT_AND_STEEL("I", 64), SHEARS("I", 238), ELYTRA("I", 432),
    LEATHER_HELMET("I", 55), LEATHER_CHESTPLATE("I", 80), LEATHER_LEGGINGS("I", 75), LEATHER_BOOTS("I", 65),
    CHAINMAIL_HELMET("I", 165), CHAINMAIL_CHESTPLATE("I", 240), CHAINMAIL_LEGGINGS("I", 225), CHAINMAIL_BOOTS("I", 195),
    IRON_HELMET("I", 165), IRON_CHESTPLATE("I", 240), IRON_LEGGINGS("I", 225), IRON_BOOTS("I", 195),
    GOLDEN_HELMET("I", 77), GOLDEN_CHESTPLATE("I", 112), GOLDEN_LEGGINGS("I", 105), GOLDEN_BOOTS("I", 91),
    DIAMOND_HELMET("I", 363), DIAMOND_CHESTPLATE("I", 528), DIAMOND_LEGGINGS("I", 495), DIAMOND_BOOTS("I", 429),
    NETHERITE_HELMET("I", 407), NETHERITE_CHESTPLATE("I", 592), NETHERITE_LEGGINGS("I", 555), NETHERITE_BOOTS("I", 481),
    TURTLE_HELMET("I", 275),
    ALLAY_SPAWN_EGG("I"), ARMADILLO_SPAWN_EGG("I"), AXOLOTL_SPAWN_EGG("I"), BAT_SPAWN_EGG("I"), BEE_SPAWN_EGG("I"),
    BLAZE_SPAWN_EGG("I"), BOGGED_SPAWN_EGG("I"), BREEZE_SPAWN_EGG("I"), CAMEL_SPAWN_EGG("I"), CAT_SPAWN_EGG("I"),
    CAVE_SPIDER_SPAWN_EGG("I"), CHICKEN_SPAWN_EGG("I"), COD_SPAWN_EGG("I"), COW_SPAWN_EGG("I"), CREAKING_SPAWN_EGG("I"),
    CREEPER_SPAWN_EGG("I"), DOLPHIN_SPAWN_EGG("I"), DONKEY_SPAWN_EGG("I"), DROWNED_SPAWN_EGG("I"),
    ELDER_GUARDIAN_SPAWN_EGG("I"), ENDER_DRAGON_SPAWN_EGG("I"), ENDERMAN_SPAWN_EGG("I"), ENDERMITE_SPAWN_EGG("I"),
    EVOKER_SPAWN_EGG("I"), FOX_SPAWN_EGG("I"), FROG_SPAWN_EGG("I"), GHAST_SPAWN_EGG("I"), GLOW_SQUID_SPAWN_EGG("I"),
    GOAT_SPAWN_EGG("I"), GUARDIAN_SPAWN_EGG("I"), HOGLIN_SPAWN_EGG("I"), HORSE_SPAWN_EGG("I"), HUSK_SPAWN_EGG("I"),
    IRON_GOLEM_SPAWN_EGG("I"), LLAMA_SPAWN_EGG("I"), MAGMA_CUBE_SPAWN_EGG("I"), MOOSHROOM_SPAWN_EGG("I"),
    MULE_SPAWN_EGG("I"), OCELOT_SPAWN_EGG("I"), PANDA_SPAWN_EGG("I"), PARROT_SPAWN_EGG("I"), PHANTOM_SPAWN_EGG("I"),
    PIG_SPAWN_EGG("I"), PIGLIN_SPAWN_EGG("I"), PIGLIN_BRUTE_SPAWN_EGG("I"), PILLAGER_SPAWN_EGG("I"),
    POLAR_BEAR_SPAWN_EGG("I"), PUFFERFISH_SPAWN_EGG("I"), RABBIT_SPAWN_EGG("I"), RAVAGER_SPAWN_EGG("I"),
    SALMON_SPAWN_EGG("I"), SHEEP_SPAWN_EGG("I"), SHULKER_SPAWN_EGG("I"), SILVERFISH_SPAWN_EGG("I"),
    SKELETON_SPAWN_EGG("I"), SKELETON_HORSE_SPAWN_EGG("I"), SLIME_SPAWN_EGG("I"), SNIFFER_SPAWN_EGG("I"),
    SNOW_GOLEM_SPAWN_EGG("I"), SPIDER_SPAWN_EGG("I"), SQUID_SPAWN_EGG("I"), STRAY_SPAWN_EGG("I"), STRIDER_SPAWN_EGG("I"),
    TADPOLE_SPAWN_EGG("I"), TRADER_LLAMA_SPAWN_EGG("I"), TROPICAL_FISH_SPAWN_EGG("I"), TURTLE_SPAWN_EGG("I"),
    VEX_SPAWN_EGG("I"), VILLAGER_SPAWN_EGG("I"), VINDICATOR_SPAWN_EGG("I"), WANDERING_TRADER_SPAWN_EGG("I"),
    WARDEN_SPAWN_EGG("I"), WITCH_SPAWN_EGG("I"), WITHER_SPAWN_EGG("I"), WITHER_SKELETON_SPAWN_EGG("I"),
    WOLF_SPAWN_EGG("I"), ZOGLIN_SPAWN_EGG("I"), ZOMBIE_SPAWN_EGG("I"), ZOMBIE_HORSE_SPAWN_EGG("I"),
    ZOMBIE_VILLAGER_SPAWN_EGG("I"), ZOMBIFIED_PIGLIN_SPAWN_EGG("I");

    private final String flags;
    private final short durability;
    private final NamespacedKey key = NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));

    Material(String flags) { this(flags, 0); }

    Material(String flags, int durability) {
        this.flags = flags;
        this.durability = (short) durability;
    }

    private boolean has(char flag) { return flags.indexOf(flag) >= 0; }

    @Override
    public NamespacedKey getKey() { return key; }

    public boolean isBlock() { return has('B') || has('A'); }

    public boolean isItem() { return has('I') || has('B') && !has('n'); }

    public boolean isAir() { return has('A'); }

    /** Paper: air (there is no other empty material here). */
    public boolean isEmpty() { return isAir(); }

    public boolean isSolid() { return has('S'); }

    public boolean hasGravity() { return has('G'); }

    public boolean isEdible() { return has('E'); }

    /**
     * This stub always answers false, where Bukkit answers true for its LEGACY_ constants.
     */
    public boolean isLegacy() { return false; }

    /** Stand-in rule for drops: this block drops nothing unless mined with a pickaxe. */
    public boolean needsPickaxe() { return has('P'); }

    public int getMaxStackSize() { return durability > 0 || has('1') ? 1 : has('6') ? 16 : 64; }

    public short getMaxDurability() { return durability; }

    public BlockData createBlockData() {
        if (!isBlock()) throw new IllegalArgumentException(this + " is not a block");
        return CraftBlockData.of(this);
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    /** Accepts "STONE", "stone", "minecraft:stone", "Stone Bricks". */
    public static Material matchMaterial(String name) {
        // Here hyphens become underscores, so "stone-bricks" gives STONE_BRICKS, where Bukkit
        // drops characters other than letters, digits and underscores; a null name throws
        // NullPointerException from trim rather than Bukkit's IllegalArgumentException.
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        return getMaterial(n.replaceAll("[\\s-]+", "_"));
    }
}

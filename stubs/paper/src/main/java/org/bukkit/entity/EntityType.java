// Stand-in for Bukkit's org.bukkit.entity.EntityType (see README): the vanilla 1.21.4 mobs and the other types the
// stand-in makes, each with the class it becomes; living ones also carry their max health and one kind of drop.
package org.bukkit.entity;

import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public enum EntityType implements Keyed {
    /**
     * Only these types exist in this stub; Bukkit also lists projectiles, the other boats and
     * minecarts, and further entities.
     */
    ITEM(Item.class), EXPERIENCE_ORB(ExperienceOrb.class), FALLING_BLOCK(FallingBlock.class), TEXT_DISPLAY(TextDisplay.class),
    BLOCK_DISPLAY(Display.class), ITEM_DISPLAY(Display.class), MINECART(Vehicle.class), OAK_BOAT(Vehicle.class),
    ARMOR_STAND(ArmorStand.class, 20, null), PLAYER(Player.class, 20, null),
    VILLAGER(AbstractVillager.class, 20, null), WANDERING_TRADER(AbstractVillager.class, 20, null),
    ALLAY(20, null), ARMADILLO(12, "ARMADILLO_SCUTE"), AXOLOTL(14, null), BAT(6, null), BEE(10, null), BLAZE(20, "BLAZE_ROD"),
    BOGGED(16, "BONE"), BREEZE(30, "BREEZE_ROD"), CAMEL(32, null), CAT(10, "STRING"), CAVE_SPIDER(12, "STRING"),
    CHICKEN(4, "FEATHER"), COD(3, "COD"), COW(10, "BEEF"), CREAKING(1, null), CREEPER(20, "GUNPOWDER"), DOLPHIN(10, "COD"),
    DONKEY(20, "LEATHER"), DROWNED(20, "ROTTEN_FLESH"), ELDER_GUARDIAN(80, "PRISMARINE_SHARD"), ENDER_DRAGON(200, null),
    ENDERMAN(40, "ENDER_PEARL"), ENDERMITE(8, null), EVOKER(24, "TOTEM_OF_UNDYING"), FOX(10, null), FROG(10, null),
    GHAST(10, "GHAST_TEAR"), GIANT(100, null), GLOW_SQUID(10, "GLOW_INK_SAC"), GOAT(10, null), GUARDIAN(30, "PRISMARINE_SHARD"),
    HOGLIN(40, "PORKCHOP"), HORSE(20, "LEATHER"), HUSK(20, "ROTTEN_FLESH"), ILLUSIONER(32, null), IRON_GOLEM(100, "IRON_INGOT"),
    LLAMA(20, "LEATHER"), MAGMA_CUBE(16, "MAGMA_CREAM"), MOOSHROOM(10, "BEEF"), MULE(20, "LEATHER"), OCELOT(10, null),
    PANDA(20, "BAMBOO"), PARROT(6, "FEATHER"), PHANTOM(20, "PHANTOM_MEMBRANE"), PIG(10, "PORKCHOP"), PIGLIN(16, null),
    PIGLIN_BRUTE(50, null), PILLAGER(24, "ARROW"), POLAR_BEAR(30, "COD"), PUFFERFISH(3, "PUFFERFISH"), RABBIT(3, "RABBIT"),
    RAVAGER(100, "SADDLE"), SALMON(3, "SALMON"), SHEEP(8, "MUTTON"), SHULKER(30, "SHULKER_SHELL"), SILVERFISH(8, null),
    SKELETON(20, "BONE"), SKELETON_HORSE(15, "BONE"), SLIME(16, "SLIME_BALL"), SNIFFER(14, null), SNOW_GOLEM(4, "SNOWBALL"),
    SPIDER(16, "STRING"), SQUID(10, "INK_SAC"), STRAY(20, "BONE"), STRIDER(20, "STRING"), TADPOLE(6, null),
    TRADER_LLAMA(20, "LEATHER"), TROPICAL_FISH(3, "TROPICAL_FISH"), TURTLE(30, "SEAGRASS"), VEX(14, null),
    VINDICATOR(24, "EMERALD"), WARDEN(500, "SCULK_CATALYST"), WITCH(26, "GLASS_BOTTLE"), WITHER(300, "NETHER_STAR"),
    WITHER_SKELETON(20, "COAL"), WOLF(8, null), ZOGLIN(40, "ROTTEN_FLESH"), ZOMBIE(20, "ROTTEN_FLESH"),
    ZOMBIE_HORSE(15, "ROTTEN_FLESH"), ZOMBIE_VILLAGER(20, "ROTTEN_FLESH"), ZOMBIFIED_PIGLIN(20, "ROTTEN_FLESH"),
    UNKNOWN(null);

    private final Class<? extends Entity> entityClass;
    private final double maxHealth;
    private final String drop;

    EntityType(Class<? extends Entity> entityClass, double maxHealth, String drop) {
        this.entityClass = entityClass;
        this.maxHealth = maxHealth;
        this.drop = drop;
    }

    EntityType(Class<? extends Entity> entityClass) { this(entityClass, 0, null); }

    /**
     * Mobs without their own class here get LivingEntity, where Bukkit names a specific interface
     * such as Zombie.
     */
    EntityType(double maxHealth, String drop) { this(LivingEntity.class, maxHealth, drop); }

    @Override
    public NamespacedKey getKey() {
        if (this == UNKNOWN) throw new IllegalArgumentException("UNKNOWN has no key");
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public Class<? extends Entity> getEntityClass() { return entityClass; }

    public boolean isSpawnable() { return this != PLAYER && this != UNKNOWN; }

    public boolean isAlive() { return entityClass != null && LivingEntity.class.isAssignableFrom(entityClass); }

    /** Stand-in only: the vanilla max health of a living type. */
    public double getMaxHealth() { return maxHealth; }

    /** Stand-in only: the material name of the one kind of item this mob drops, or null. */
    public String getDrop() { return drop; }
}

// Stand-in for CraftBukkit's org.bukkit.craftbukkit.block.CraftBlock (see README): a position in a CraftWorld; the
// block itself lives in the world. Also carries the player's break/place used by the console verbs.
package org.bukkit.craftbukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x, y, z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public CraftWorld getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Material getType() { return world.getType(x, y, z); }
    @Override public void setType(Material type) { setType(type, true); }
    @Override public void setType(Material type, boolean applyPhysics) { setBlockData(type.createBlockData(), applyPhysics); }
    @Override public BlockData getBlockData() { return world.getBlockData(x, y, z); }
    @Override public void setBlockData(BlockData data) { setBlockData(data, true); }
    @Override public void setBlockData(BlockData data, boolean applyPhysics) { world.setBlockData(x, y, z, data, applyPhysics); }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
    @Override public Biome getBiome() { return world.getBiome(x, y, z); }
    @Override public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ()); }
    @Override public boolean isEmpty() { return getType().isAir(); }
    @Override public boolean isSolid() { return getType().isSolid(); }

    public BlockPos getPosition() { return new BlockPos(x, y, z); }

    @Override
    public Collection<ItemStack> getDrops(ItemStack tool) { return getDrops(tool, null); }

    /** What breaking drops: the block's item, or the resource of ores, stone and grass; pickaxe blocks need a pickaxe. */
    @Override
    public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
        Material type = getType();
        // Any item whose name ends in _PICKAXE is enough here, whereas in the game ores such as
        // iron or diamond drop nothing unless the pickaxe is of a high enough tier.
        if (type.needsPickaxe() && (tool == null || !tool.getType().name().endsWith("_PICKAXE"))) return List.of();
        Material drop = switch (type) {
            case STONE -> Material.COBBLESTONE;
            case DEEPSLATE -> Material.COBBLED_DEEPSLATE;
            case GRASS_BLOCK, PODZOL, MYCELIUM -> Material.DIRT;
            case COAL_ORE, DEEPSLATE_COAL_ORE -> Material.COAL;
            case IRON_ORE, DEEPSLATE_IRON_ORE -> Material.RAW_IRON;
            case COPPER_ORE, DEEPSLATE_COPPER_ORE -> Material.RAW_COPPER;
            case GOLD_ORE, DEEPSLATE_GOLD_ORE -> Material.RAW_GOLD;
            case REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE -> Material.REDSTONE;
            case LAPIS_ORE, DEEPSLATE_LAPIS_ORE -> Material.LAPIS_LAZULI;
            case DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE -> Material.DIAMOND;
            case EMERALD_ORE, DEEPSLATE_EMERALD_ORE -> Material.EMERALD;
            case NETHER_QUARTZ_ORE -> Material.QUARTZ;
            case NETHER_GOLD_ORE -> Material.GOLD_NUGGET;
            case GLOWSTONE -> Material.GLOWSTONE_DUST;
            case SNOW_BLOCK, SNOW -> Material.SNOWBALL;
            case GLASS, GLASS_PANE, ICE, BEDROCK, BARRIER, END_PORTAL_FRAME, SPAWNER -> null;
            // Every other block that has an item form drops itself, so leaves or gravel give the
            // block here, not the game's loot such as saplings or flint.
            default -> type.isItem() ? type : null;
        };
        if (drop == null) return List.of();
        // These counts are fixed, while the game rolls them: redstone ore gives 4 here but 4 to 5
        // in the game, lapis 6 but 4 to 9, and glowstone 3 but 2 to 4. Fortune and silk touch on
        // the tool are never read.
        int amount = switch (drop) {
            case REDSTONE, GOLD_NUGGET, SNOWBALL -> 4;
            case LAPIS_LAZULI -> 6;
            case GLOWSTONE_DUST -> 3;
            default -> 1;
        };
        return List.of(new ItemStack(drop, amount));
    }

    @Override
    public boolean breakNaturally() { return breakNaturally(null, false, false); }

    /** Drops what getDrops(tool) gives (and a structure chest's loot) around the block, which becomes air. */
    @Override
    public boolean breakNaturally(ItemStack tool, boolean triggerEffect, boolean dropExperience) {
        // triggerEffect and dropExperience are ignored, so no break effect plays and no experience
        // drops even where Paper would give them.
        return breakWith(tool, null, true);
    }

    private boolean breakWith(ItemStack tool, Player player, boolean dropItems) {
        if (isEmpty()) return false;
        List<ItemStack> drops = new ArrayList<>(world.rollLoot(this, player));
        if (dropItems) drops.addAll(getDrops(tool, player));
        setType(Material.AIR);
        for (ItemStack drop : drops) world.dropItemNaturally(getLocation(), drop);
        return true;
    }

    /** The `break` verb: BlockBreakEvent, then (unless cancelled) drops as the player's held tool gives, air, tool wear. */
    public boolean breakNaturallyBy(Player player) {
        Material type = getType();
        if (type.isAir() || type == Material.BEDROCK) {
            Bukkit.getServer().log("[INFO] " + player.getName() + " cannot break " + type + " at " + getPosition());
            return false;
        }
        BlockBreakEvent event = new BlockBreakEvent(this, player);
        if (!event.callEvent()) {
            Bukkit.getServer().log("[INFO] " + player.getName() + " could not break " + type + " at " + getPosition() + " (cancelled)");
            return false;
        }
        ItemStack tool = player.getInventory().getItemInMainHand();
        breakWith(tool, player, event.isDropItems());
        wear(player, tool);
        Bukkit.getServer().log("[INFO] " + player.getName() + " broke " + type + " at " + getPosition());
        return true;
    }

    /** A tool used for a break takes 1 damage (PlayerItemDamageEvent may change it) and breaks at its max durability. */
    private static void wear(Player player, ItemStack tool) {
        int max = tool.getType().getMaxDurability();
        if (max <= 0) return;
        PlayerItemDamageEvent event = new PlayerItemDamageEvent(player, tool, 1);
        if (!event.callEvent()) return;
        Damageable meta = (Damageable) tool.getItemMeta();
        long damage = (long) meta.getDamage() + event.getDamage();
        if (damage >= max) {
            player.getInventory().setItemInMainHand(null);
            Bukkit.getServer().show(player, "sound", "entity.item.break");
            return;
        }
        meta.setDamage((int) damage);
        tool.setItemMeta(meta);
        player.getInventory().setItemInMainHand(tool);
    }

    /** The `place` verb: sets the block, fires BlockPlaceEvent and puts the old block back when it is cancelled. */
    public boolean placeBy(Player player, Material material) {
        Material old = getType();
        if (!material.isBlock() || !(old.isAir() || old == Material.WATER || old == Material.LAVA)) {
            Bukkit.getServer().log("[INFO] " + player.getName() + " cannot place " + material + " at " + getPosition() + " (" + old + ")");
            return false;
        }
        BlockState replaced = new BlockState(this);
        setType(material);
        BlockPlaceEvent event = new BlockPlaceEvent(this, replaced, getRelative(BlockFace.DOWN), new ItemStack(material),
            player, true, EquipmentSlot.HAND);
        if (!event.callEvent() || !event.canBuild()) {
            replaced.update(true);
            Bukkit.getServer().log("[INFO] " + player.getName() + " could not place " + material + " at " + getPosition() + " (cancelled)");
            return false;
        }
        Bukkit.getServer().log("[INFO] " + player.getName() + " placed " + material + " at " + getPosition());
        return true;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CraftBlock b && b.world == world && b.x == x && b.y == y && b.z == z; }

    @Override
    public int hashCode() { return Objects.hash(world.getName(), x, y, z); }

    @Override
    public String toString() { return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}"; }
}

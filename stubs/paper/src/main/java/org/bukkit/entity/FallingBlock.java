// Stand-in for Paper's org.bukkit.entity.FallingBlock (see README): falls and, where it lands, becomes its block
// (EntityChangeBlockEvent); hurts what it lands on when set to (2 a block fallen, up to the max damage).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;

public class FallingBlock extends Entity {
    private volatile BlockData blockData = Material.SAND.createBlockData();
    private volatile boolean dropItem = true, hurtEntities;
    private volatile int maxDamage = 40;

    public FallingBlock(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }

    public BlockData getBlockData() { return blockData.clone(); }

    public void setBlockData(BlockData data) { blockData = data.clone(); }

    public boolean getDropItem() { return dropItem; }

    public void setDropItem(boolean drop) { dropItem = drop; }

    public void setHurtEntities(boolean hurt) { hurtEntities = hurt; }

    public int getMaxDamage() { return maxDamage; }

    public void setMaxDamage(int damage) { maxDamage = damage; }

    @Override
    public double getWidth() { return 0.98; }

    @Override
    public double getHeight() { return 0.98; }

    @Override
    protected void land(float fallDistance) {
        if (hurtEntities) {
            double damage = Math.min(Math.floor(Math.ceil(fallDistance - 1) * 2.0), maxDamage);
            // A hit fires the damage event even when the max damage caps it at 0; a listener may remove the block.
            if (damage >= 0) for (Entity e : getNearbyEntities(0.5, 1, 0.5)) if (e instanceof LivingEntity living) living.damage(damage, DamageCause.FALLING_BLOCK, this);
            if (isDead()) return;
        }
        Block block = getLocation().getBlock();
        remove();
        if (block.getType().isSolid()) {
            if (dropItem) getWorld().dropItem(getLocation(), new ItemStack(blockData.getMaterial()));
        } else if (new EntityChangeBlockEvent(this, block, blockData).callEvent()) {
            block.setBlockData(blockData);
        }
    }
}

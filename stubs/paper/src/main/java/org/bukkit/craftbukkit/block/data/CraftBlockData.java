// Stand-in for CraftBukkit's org.bukkit.craftbukkit.block.data.CraftBlockData (see README): a material plus the
// block states the plug-in sets (pointed dripstone); equal when the material and states are equal.
package org.bukkit.craftbukkit.block.data;

import java.util.Locale;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.PointedDripstone;

public class CraftBlockData implements BlockData {
    private final Material material;

    protected CraftBlockData(Material material) { this.material = material; }

    public static CraftBlockData of(Material material) {
        // Only pointed dripstone gets typed data. Other blocks that have states in the game, such
        // as stairs, get plain data here, so casting it to their BlockData subinterface fails.
        return material == Material.POINTED_DRIPSTONE ? new Dripstone() : new CraftBlockData(material);
    }

    @Override
    public Material getMaterial() { return material; }

    protected String states() { return ""; }

    @Override
    public String getAsString() { return material.getKey() + states(); }

    @Override
    public CraftBlockData clone() {
        try {
            return (CraftBlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) { return o instanceof CraftBlockData d && d.getAsString().equals(getAsString()); }

    @Override
    public int hashCode() { return getAsString().hashCode(); }

    @Override
    public String toString() { return "CraftBlockData{" + getAsString() + "}"; }

    public static class Dripstone extends CraftBlockData implements PointedDripstone {
        private Thickness thickness = Thickness.TIP;
        private BlockFace direction = BlockFace.UP;

        Dripstone() { super(Material.POINTED_DRIPSTONE); }

        @Override public Thickness getThickness() { return thickness; }
        @Override public void setThickness(Thickness thickness) { this.thickness = thickness; }
        @Override public BlockFace getVerticalDirection() { return direction; }

        @Override
        public void setVerticalDirection(BlockFace direction) {
            if (direction != BlockFace.UP && direction != BlockFace.DOWN) throw new IllegalArgumentException("Not vertical: " + direction);
            this.direction = direction;
        }

        @Override
        protected String states() {
            // The game's data string also includes waterlogged, which is left out here.
            return "[thickness=" + thickness.name().toLowerCase(Locale.ROOT) + ",vertical_direction=" + direction.name().toLowerCase(Locale.ROOT) + "]";
        }
    }
}

// Stand-in for Paper's org.bukkit.entity.Display (see README): a display entity's transformation, billboard and view range.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Keeps a display's transformation, billboard and view range in volatile fields, turns off gravity
 * at creation, and builds a new Transformation on each get and set.
 */
public class Display extends Entity {
    private volatile Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());
    private volatile Billboard billboard = Billboard.FIXED;
    private volatile float viewRange = 1;

    public Display(EntityType type, UUID uniqueId, Location location) {
        super(type, uniqueId, location);
        setGravity(false);
    }

    /** A copy: change it and set it back. */
    public Transformation getTransformation() {
        Transformation t = transformation;
        return new Transformation(t.getTranslation(), t.getLeftRotation(), t.getScale(), t.getRightRotation());
    }

    public void setTransformation(Transformation t) {
        transformation = new Transformation(t.getTranslation(), t.getLeftRotation(), t.getScale(), t.getRightRotation());
    }

    public Billboard getBillboard() { return billboard; }

    public void setBillboard(Billboard billboard) { this.billboard = billboard; }

    public float getViewRange() { return viewRange; }

    public void setViewRange(float range) { viewRange = range; }

    @Override
    public double getWidth() { return 0; }

    @Override
    public double getHeight() { return 0; }

    public enum Billboard { FIXED, VERTICAL, HORIZONTAL, CENTER }
}

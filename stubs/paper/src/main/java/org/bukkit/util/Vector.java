// Stand-in for Bukkit's org.bukkit.util.Vector (see README): a mutable 3D vector.
package org.bukkit.util;

import java.util.Objects;

public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() {}

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public Vector setX(double x) { this.x = x; return this; }
    public double getY() { return y; }
    public Vector setY(double y) { this.y = y; return this; }
    public double getZ() { return z; }
    public Vector setZ(double z) { this.z = z; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }

    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }

    public double lengthSquared() { return x * x + y * y + z * z; }

    public double length() { return Math.sqrt(lengthSquared()); }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Coordinates must match exactly here, whereas Bukkit's Vector counts differences under
     * 0.000001 as equal and also requires the same class.
     */
    @Override
    public boolean equals(Object o) { return o instanceof Vector v && v.x == x && v.y == y && v.z == z; }

    @Override
    public int hashCode() { return Objects.hash(x, y, z); }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}

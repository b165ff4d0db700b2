// Stand-in for Bukkit's org.bukkit.WorldBorder (see README): centre and size; a size change over time is
// interpolated when read.
package org.bukkit;

public class WorldBorder {
    private double centerX, centerZ;
    private double from = 5.9999968E7, to = from;
    private long start, millis;

    public synchronized Location getCenter() { return new Location(null, centerX, 0, centerZ); }

    public synchronized void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setCenter(Location location) { setCenter(location.getX(), location.getZ()); }

    public synchronized double getSize() {
        long passed = System.currentTimeMillis() - start;
        return passed >= millis ? to : from + (to - from) * passed / millis;
    }

    public void setSize(double newSize) { setSize(newSize, 0); }

    /** Moves to the new size over the given seconds. */
    public synchronized void setSize(double newSize, long seconds) {
        from = getSize();
        to = newSize;
        start = System.currentTimeMillis();
        millis = seconds * 1000;
    }
}

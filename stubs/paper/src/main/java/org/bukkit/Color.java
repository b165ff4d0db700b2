// Stand-in for Bukkit's org.bukkit.Color (see README): an immutable ARGB colour, only the members callers use.
package org.bukkit;

public final class Color {
    private final int argb;

    private Color(int alpha, int red, int green, int blue) {
        for (int c : new int[] {alpha, red, green, blue}) if (c < 0 || c > 255) throw new IllegalArgumentException("Colour part out of 0-255: " + c);
        this.argb = alpha << 24 | red << 16 | green << 8 | blue;
    }

    public static Color fromRGB(int red, int green, int blue) { return new Color(255, red, green, blue); }

    /** As Bukkit: a new colour with this alpha. */
    public Color setAlpha(int alpha) { return new Color(alpha, argb >> 16 & 255, argb >> 8 & 255, argb & 255); }

    @Override
    public boolean equals(Object o) { return o instanceof Color c && c.argb == argb; }

    @Override
    public int hashCode() { return argb; }

    @Override
    public String toString() { return String.format("#%08x", argb); }
}

// Stand-in for Bukkit's org.bukkit.NamespacedKey (see README).
package org.bukkit;

import java.util.Locale;
import net.kyori.adventure.key.Key;

public final class NamespacedKey implements Key {
    public static final String MINECRAFT = "minecraft";
    private final String namespace;
    private final String key;

    /**
     * This stub checks no length limit, where Bukkit's constructor rejects keys of 256 characters
     * or more.
     */
    public NamespacedKey(String namespace, String key) {
        if (!namespace.matches("[a-z0-9._-]+")) throw new IllegalArgumentException("Invalid namespace. Must be [a-z0-9._-]: " + namespace);
        if (!key.matches("[a-z0-9/._-]+")) throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
        this.namespace = namespace;
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey(MINECRAFT, key); }

    /** Parses "namespace:key" or "key" (minecraft namespace); null when invalid. */
    public static NamespacedKey fromString(String string) {
        // Input is lower-cased first, so "Minecraft:Stone" parses here, where Bukkit returns null
        // for upper-case letters.
        String s = string.toLowerCase(Locale.ROOT);
        int colon = s.indexOf(':');
        try {
            return colon < 0 ? minecraft(s) : new NamespacedKey(colon == 0 ? MINECRAFT : s.substring(0, colon), s.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() { return namespace; }

    public String getKey() { return key; }

    @Override
    public String namespace() { return namespace; }

    @Override
    public String value() { return key; }

    @Override
    public String asString() { return namespace + ":" + key; }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override
    public int hashCode() { return asString().hashCode(); }

    @Override
    public String toString() { return asString(); }
}

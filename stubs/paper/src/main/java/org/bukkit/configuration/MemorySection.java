// Stand-in for Bukkit's org.bukkit.configuration.MemorySection (see README): nested sections with '.' paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String path;
    private final String name;

    /** A root section. */
    protected MemorySection() {
        // Bukkit's root constructor throws unless the object is a Configuration; this stub takes
        // any subclass as a root.
        root = this;
        path = "";
        name = "";
    }

    protected MemorySection(MemorySection parent, String name) {
        root = parent.root;
        this.name = name;
        path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    /**
     * Bukkit's MemorySection takes no lock; here every section of one tree synchronizes on the
     * shared root.
     */
    protected final Object lock() { return root; }

    @Override
    public String getName() { return name; }

    @Override
    public Set<String> getKeys(boolean deep) { return getValues(deep).keySet(); }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        synchronized (lock()) {
            Map<String, Object> out = new LinkedHashMap<>();
            collect(this, "", deep, out);
            return out;
        }
    }

    private static void collect(MemorySection section, String prefix, boolean deep, Map<String, Object> out) {
        for (Map.Entry<String, Object> e : section.map.entrySet()) {
            out.put(prefix + e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof MemorySection child) collect(child, prefix + e.getKey() + ".", true, out);
        }
    }

    @Override
    public Object get(String path) { return get(path, null); }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        synchronized (lock()) {
            MemorySection section = this;
            String[] parts = path.split("\\.");
            for (int i = 0; i < parts.length - 1; i++) {
                if (!(section.map.get(parts[i]) instanceof MemorySection next)) return def;
                section = next;
            }
            Object value = section.map.get(parts[parts.length - 1]);
            return value == null ? def : value;
        }
    }

    @Override
    public void set(String path, Object value) {
        synchronized (lock()) {
            MemorySection section = this;
            String[] parts = path.split("\\.");
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = section.map.get(parts[i]);
                if (!(next instanceof MemorySection)) {
                    if (value == null) return;
                    next = new MemorySection(section, parts[i]);
                    section.map.put(parts[i], next);
                }
                section = (MemorySection) next;
            }
            String key = parts[parts.length - 1];
            // A Map value becomes a nested section here, while Bukkit's set stores the map itself.
            if (value == null) section.map.remove(key);
            else if (value instanceof Map<?, ?> m) section.map.put(key, section.fromMap(key, m));
            else section.map.put(key, value);
        }
    }

    /** Turns a loaded map into a child section, nested maps into nested sections. */
    protected MemorySection fromMap(String key, Map<?, ?> values) {
        MemorySection child = new MemorySection(this, key);
        values.forEach((k, v) -> child.map.put(String.valueOf(k), v instanceof Map<?, ?> m ? child.fromMap(String.valueOf(k), m) : v));
        return child;
    }

    private static boolean isPrimitive(Object o) {
        return o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character;
    }

    @Override
    public String getString(String path) { return getString(path, null); }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return isPrimitive(value) ? value.toString() : def;
    }

    @Override
    public int getInt(String path) { return getInt(path, 0); }

    /**
     * There is no defaults section, so a missing or non-number value gives def or 0, where
     * Bukkit's one-argument getters would look in the root's defaults first.
     */
    @Override
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    @Override
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }

    @Override
    public boolean getBoolean(String path) { return getBoolean(path, false); }

    @Override
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    @Override
    public List<?> getList(String path) { return get(path) instanceof List<?> list ? list : null; }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) if (isPrimitive(o)) out.add(o.toString());
        }
        return out;
    }

    /** Plain nested maps of this section, for saving. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return out;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "', root='" + root.getClass().getSimpleName() + "']";
    }
}

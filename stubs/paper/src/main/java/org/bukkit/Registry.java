// Stand-in for Bukkit's org.bukkit.Registry (see README): the keyed values of one kind, read-only.
package org.bukkit;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;
import org.bukkit.entity.EntityType;

public interface Registry<T extends Keyed> extends Iterable<T> {
    Registry<Material> MATERIAL = new SimpleRegistry<>(() -> Arrays.asList(Material.values()));
    Registry<EntityType> ENTITY_TYPE = new SimpleRegistry<>(() -> Arrays.stream(EntityType.values()).filter(t -> t != EntityType.UNKNOWN).toList());

    T get(NamespacedKey key);

    NamespacedKey getKey(T value);

    Stream<T> stream();

    /**
     * Unlike Bukkit's match, which lowercases the input and turns whitespace into underscores
     * before parsing it as a key, this stub parses the input exactly as given.
     */
    default T match(String input) {
        NamespacedKey key = NamespacedKey.fromString(input);
        return key == null ? null : get(key);
    }

    /** The stand-in's registry: built on first use from the given values. */
    final class SimpleRegistry<T extends Keyed> implements Registry<T> {
        private final Supplier<? extends Iterable<T>> values;
        private volatile Map<NamespacedKey, T> byKey;

        public SimpleRegistry(Supplier<? extends Iterable<T>> values) { this.values = values; }

        private Map<NamespacedKey, T> map() {
            if (byKey == null) {
                Map<NamespacedKey, T> map = new LinkedHashMap<>();
                for (T value : values.get()) map.put(value.getKey(), value);
                byKey = map;
            }
            return byKey;
        }

        @Override
        public T get(NamespacedKey key) { return map().get(key); }

        @Override
        public NamespacedKey getKey(T value) { return map().containsValue(value) ? value.getKey() : null; }

        @Override
        public Stream<T> stream() { return map().values().stream(); }

        @Override
        public Iterator<T> iterator() { return map().values().iterator(); }
    }
}

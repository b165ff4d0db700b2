// Stand-in for Bukkit's org.bukkit.persistence.PersistentDataType (see README): the value types; containers keep the complex value.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = of(Byte.class);
    PersistentDataType<Short, Short> SHORT = of(Short.class);
    PersistentDataType<Integer, Integer> INTEGER = of(Integer.class);
    PersistentDataType<Long, Long> LONG = of(Long.class);
    PersistentDataType<Float, Float> FLOAT = of(Float.class);
    PersistentDataType<Double, Double> DOUBLE = of(Double.class);
    PersistentDataType<String, String> STRING = of(String.class);
    PersistentDataType<Byte, Boolean> BOOLEAN = of(Boolean.class);

    Class<C> getComplexType();

    private static <P, C> PersistentDataType<P, C> of(Class<C> complex) {
        return new PersistentDataType<>() {
            public Class<C> getComplexType() { return complex; }
        };
    }
}

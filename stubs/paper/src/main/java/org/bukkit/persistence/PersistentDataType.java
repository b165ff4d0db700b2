// Stand-in for Bukkit's org.bukkit.persistence.PersistentDataType (see README): the value types; containers keep the complex value.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = of(Byte.class, Byte.class);
    PersistentDataType<Short, Short> SHORT = of(Short.class, Short.class);
    PersistentDataType<Integer, Integer> INTEGER = of(Integer.class, Integer.class);
    PersistentDataType<Long, Long> LONG = of(Long.class, Long.class);
    PersistentDataType<Float, Float> FLOAT = of(Float.class, Float.class);
    PersistentDataType<Double, Double> DOUBLE = of(Double.class, Double.class);
    PersistentDataType<String, String> STRING = of(String.class, String.class);
    PersistentDataType<Byte, Boolean> BOOLEAN = of(Byte.class, Boolean.class);

    Class<P> getPrimitiveType();

    Class<C> getComplexType();

    private static <P, C> PersistentDataType<P, C> of(Class<P> primitive, Class<C> complex) {
        return new PersistentDataType<>() {
            public Class<P> getPrimitiveType() { return primitive; }
            public Class<C> getComplexType() { return complex; }
        };
    }
}

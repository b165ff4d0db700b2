// Stand-in for CraftBukkit's item meta (see README): one in-memory meta for every item; like the real one it is Damageable.
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Every item gets this class, so casting its meta to a type-specific interface such as PotionMeta
 * throws ClassCastException here, where Paper would give that item the matching meta.
 */
public class CraftItemMeta implements Damageable {
    private Component name;
    private List<Component> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private int damage;
    private Integer maxStackSize;
    private PersistentDataContainer data = new PersistentDataContainer();

    public boolean hasDisplayName() { return name != null; }
    public Component displayName() { return name; }
    public void displayName(Component displayName) { name = displayName; }
    public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    public void lore(List<? extends Component> lines) { lore = lines == null || lines.isEmpty() ? null : new ArrayList<>(lines); }

    public Map<Enchantment, Integer> getEnchants() { return Collections.unmodifiableMap(new LinkedHashMap<>(enchants)); }
    // No level limits are known here, so ignoreLevelRestriction changes nothing.
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) { return !Objects.equals(enchants.put(ench, level), level); }

    public void addItemFlags(ItemFlag... add) { Collections.addAll(flags, add); }
    public Set<ItemFlag> getItemFlags() { return Collections.unmodifiableSet(EnumSet.copyOf(flags)); }

    public void setUnbreakable(boolean value) { unbreakable = value; }
    public int getDamage() { return damage; }
    public void setDamage(int value) { damage = Math.max(0, value); }

    public boolean hasMaxStackSize() { return maxStackSize != null; }
    public int getMaxStackSize() {
        if (maxStackSize == null) throw new IllegalStateException("No max stack size set; check hasMaxStackSize first");
        return maxStackSize;
    }
    /**
     * Any value is accepted here, while Paper throws IllegalArgumentException for a size below 1
     * or above 99.
     */
    public void setMaxStackSize(Integer max) { maxStackSize = max; }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public CraftItemMeta clone() {
        CraftItemMeta c = new CraftItemMeta();
        c.name = name;
        c.lore = lore == null ? null : new ArrayList<>(lore);
        c.enchants.putAll(enchants);
        c.flags.addAll(flags);
        c.unbreakable = unbreakable;
        c.damage = damage;
        c.maxStackSize = maxStackSize;
        data.copyTo(c.data, true);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftItemMeta m && Objects.equals(name, m.name) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants)
            && flags.equals(m.flags) && unbreakable == m.unbreakable && damage == m.damage
            && Objects.equals(maxStackSize, m.maxStackSize) && data.equals(m.data);
    }

    @Override
    public int hashCode() { return Objects.hash(name, lore, enchants, flags, unbreakable, damage, maxStackSize, data); }

    /** Plain values for ItemStack.serializeAsBytes; text as MiniMessage. */
    public HashMap<String, Object> toMap() {
        MiniMessage mm = MiniMessage.miniMessage();
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name == null ? null : mm.serialize(name));
        map.put("lore", lore == null ? null : new ArrayList<>(lore.stream().map(mm::serialize).toList()));
        HashMap<String, Integer> ench = new HashMap<>();
        enchants.forEach((e, l) -> ench.put(e.getKey().toString(), l));
        map.put("enchants", ench);
        map.put("flags", new ArrayList<>(flags.stream().map(Enum::name).toList()));
        map.put("unbreakable", unbreakable);
        map.put("damage", damage);
        map.put("maxStackSize", maxStackSize);
        HashMap<String, Object> pdc = new HashMap<>();
        data.getKeys().forEach(k -> pdc.put(k.toString(), data.get(k, ANY)));
        map.put("data", pdc);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static CraftItemMeta fromMap(Map<String, Object> map) {
        MiniMessage mm = MiniMessage.miniMessage();
        CraftItemMeta m = new CraftItemMeta();
        if (map.get("name") instanceof String s) m.name = mm.deserialize(s);
        if (map.get("lore") instanceof List<?> l) m.lore = new ArrayList<>(l.stream().map(s -> mm.deserialize((String) s)).toList());
        ((Map<String, Integer>) map.get("enchants")).forEach((k, l) -> {
            for (Enchantment e : Enchantment.values()) if (e.getKey().toString().equals(k)) m.enchants.put(e, l);
        });
        ((List<String>) map.get("flags")).forEach(f -> m.flags.add(ItemFlag.valueOf(f)));
        m.unbreakable = (Boolean) map.get("unbreakable");
        m.damage = (Integer) map.get("damage");
        m.maxStackSize = (Integer) map.get("maxStackSize");
        ((Map<String, Object>) map.get("data")).forEach((k, v) -> m.data.set(NamespacedKey.fromString(k), ANY, v));
        return m;
    }

    private static final PersistentDataType<Object, Object> ANY = new PersistentDataType<>() {
        public Class<Object> getComplexType() { return Object.class; }
    };
}

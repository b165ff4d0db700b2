// Stand-in for Paper's org.bukkit.inventory.ItemStack (see README): type, amount and an in-memory CraftItemMeta.
package org.bukkit.inventory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.craftbukkit.inventory.CraftItemMeta;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private CraftItemMeta meta = new CraftItemMeta();

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public static ItemStack empty() { return new ItemStack(Material.AIR, 0); }

    public Material getType() { return type; }

    public void setType(Material type) { this.type = type; }

    public ItemStack withType(Material type) {
        ItemStack copy = clone();
        copy.type = type;
        return copy;
    }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public boolean isEmpty() { return type.isAir() || amount <= 0; }

    /** The meta's max stack size when set (the StackSize challenge sets it), else the material's. */
    public int getMaxStackSize() { return meta.hasMaxStackSize() ? meta.getMaxStackSize() : type.getMaxStackSize(); }

    /** A copy, as in Bukkit; null for air. */
    public ItemMeta getItemMeta() { return type.isAir() ? null : meta.clone(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new CraftItemMeta() : ((CraftItemMeta) itemMeta).clone();
        return true;
    }

    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        if (type.isAir()) return false;
        consumer.accept(meta);
        return true;
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) { meta.addEnchant(ench, level, true); }

    public Map<Enchantment, Integer> getEnchantments() { return meta.getEnchants(); }

    public void addItemFlags(ItemFlag... flags) { meta.addItemFlags(flags); }

    public Set<ItemFlag> getItemFlags() { return meta.getItemFlags(); }

    public List<Component> lore() { return meta.lore(); }

    public void lore(List<? extends Component> lore) { meta.lore(lore); }

    public boolean isSimilar(ItemStack other) {
        return other != null && (other == this || type == other.type && meta.equals(other.meta));
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && amount == s.amount && isSimilar(s); }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta.clone();
        return copy;
    }

    public byte[] serializeAsBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeUTF(type.name());
            out.writeInt(amount);
            out.writeObject(meta.toMap());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserializeBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            ItemStack item = new ItemStack(Material.valueOf(in.readUTF()), in.readInt());
            item.meta = CraftItemMeta.fromMap((Map<String, Object>) in.readObject());
            return item;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Not a serialized item", e);
        }
    }

    /** For the console: {@code 3x DIAMOND "display name"}. */
    @Override
    public String toString() {
        return amount + "x " + type + (meta.hasDisplayName() ? " \"" + PlainTextComponentSerializer.plainText().serialize(meta.displayName()) + "\"" : "");
    }
}

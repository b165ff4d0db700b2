// Stand-in for Bukkit's org.bukkit.inventory.Inventory (see README): slots in memory; Bukkit.createInventory makes these.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    final Component title;
    private final ItemStack[] slots;
    private final CopyOnWriteArrayList<HumanEntity> viewers = new CopyOnWriteArrayList<>();

    /** A chest-like inventory of {@code size} slots; a null title shows "Chest". */
    public Inventory(InventoryHolder holder, int size, Component title) { this(holder, InventoryType.CHEST, size, title); }

    /** An inventory of the type's size; a null title shows the type's default title. */
    public Inventory(InventoryHolder holder, InventoryType type, Component title) { this(holder, type, type.getDefaultSize(), title); }

    private Inventory(InventoryHolder holder, InventoryType type, int size, Component title) {
        this.holder = holder;
        this.type = type;
        this.title = title != null ? title : Component.text(type.getDefaultTitle());
        this.slots = new ItemStack[size];
    }

    public int getSize() { return slots.length; }

    public InventoryType getType() { return type; }

    public InventoryHolder getHolder() { return holder; }

    public List<HumanEntity> getViewers() { return List.copyOf(viewers); }

    void addViewer(HumanEntity viewer) { viewers.addIfAbsent(viewer); }

    void removeViewer(HumanEntity viewer) { viewers.remove(viewer); }

    /** The stored stack itself (changes to it change the slot), or null when the slot is empty. */
    public synchronized ItemStack getItem(int index) {
        ItemStack item = slots[index];
        if (item != null && item.isEmpty()) slots[index] = item = null;
        return item;
    }

    /** Stores the given instance; null or an empty stack clears the slot. */
    public synchronized void setItem(int index, ItemStack item) { slots[index] = item == null || item.isEmpty() ? null : item; }

    public synchronized ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = getItem(i);
        return contents;
    }

    public synchronized void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    /** The slots addItem uses: all of them here, the 36 storage slots for a player. */
    int storageSize() { return slots.length; }

    /** Fills similar stacks, then empty slots, within [from, to); returns what did not fit, or null. */
    synchronized ItemStack add(ItemStack item, int from, int to) {
        ItemStack rest = item.clone();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = from; i < to && rest.getAmount() > 0; i++) {
                ItemStack slot = getItem(i);
                if (pass == 0 && slot != null && slot.isSimilar(rest)) {
                    int moved = Math.max(0, Math.min(rest.getAmount(), slot.getMaxStackSize() - slot.getAmount()));
                    slot.setAmount(slot.getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                } else if (pass == 1 && slot == null) {
                    ItemStack put = rest.clone();
                    put.setAmount(Math.min(rest.getAmount(), rest.getMaxStackSize()));
                    slots[i] = put;
                    rest.setAmount(rest.getAmount() - put.getAmount());
                }
            }
        }
        return rest.getAmount() > 0 ? rest : null;
    }

    /** Leftovers by argument index; the arguments are not changed. */
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack rest = add(items[i], 0, storageSize());
            if (rest != null) leftover.put(i, rest);
        }
        return leftover;
    }

    public synchronized void clear() { Arrays.fill(slots, null); }

    public synchronized void clear(int index) { slots[index] = null; }

    public synchronized boolean contains(Material material) { return first(material) >= 0; }

    public synchronized int first(Material material) {
        for (int i = 0; i < slots.length; i++) if (getItem(i) != null && slots[i].getType() == material) return i;
        return -1;
    }

    public synchronized boolean isEmpty() {
        for (int i = 0; i < slots.length; i++) if (getItem(i) != null) return false;
        return true;
    }
}

// Stand-in for Bukkit's org.bukkit.inventory.InventoryView (see README): the open top inventory over the player's own,
// Bukkit's raw slot numbers (top first, then the player's), and the click/drag/close simulation the console verbs use.
package org.bukkit.inventory;

import static org.bukkit.event.inventory.InventoryAction.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory top;

    /** Opens {@code top} for the player; null gives the player's own screen, whose top is their crafting grid. */
    public InventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top != null ? top : player.getInventory().getCraftingGrid();
        this.top.addViewer(player);
    }

    public Inventory getTopInventory() { return top; }

    public PlayerInventory getBottomInventory() { return player.getInventory(); }

    public HumanEntity getPlayer() { return player; }

    public InventoryType getType() { return top.getType(); }

    public Component title() { return top.title; }

    public String getTitle() { return PlainTextComponentSerializer.plainText().serialize(top.title); }

    public ItemStack getCursor() { return player.getItemOnCursor(); }

    public void setCursor(ItemStack item) { player.setItemOnCursor(item); }

    private boolean ownScreen() { return top.getType() == InventoryType.CRAFTING; }

    private boolean crafts() { return ownScreen() || top.getType() == InventoryType.WORKBENCH; }

    /** Own screen: 0 result, 1-4 grid, 5-8 helmet..boots, 9-35 storage, 36-44 hotbar, 45 off hand; else top, storage, hotbar. */
    public int countSlots() { return top.getSize() + (ownScreen() ? 41 : 36); }

    public Inventory getInventory(int rawSlot) {
        return rawSlot < 0 || rawSlot >= countSlots() ? null : rawSlot < top.getSize() ? top : getBottomInventory();
    }

    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        if (ownScreen()) return rawSlot < 9 ? 44 - rawSlot : rawSlot == 45 ? 40 : rawSlot >= 36 ? rawSlot - 36 : rawSlot;
        int r = rawSlot - top.getSize();
        return r < 27 ? r + 9 : r - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }

    /** A click: fires InventoryClickEvent (CraftItemEvent on a crafting result) and, unless cancelled, does the plain move. */
    public void click(Player who, int rawSlot, ClickType click) {
        if (crafts()) top.setItem(0, recipe());
        boolean result = rawSlot == 0 && crafts(), crafting = result && top.getItem(0) != null;
        InventoryAction action = result ? !crafting ? NOTHING : click.isShiftClick() ? MOVE_TO_OTHER_INVENTORY : PICKUP_ALL
            : action(click, getItem(rawSlot), cursor(), who);
        InventoryClickEvent event = crafting ? new CraftItemEvent(this, rawSlot, click, action) : new InventoryClickEvent(this, rawSlot, click, action);
        if (!event.callEvent() || getInventory(rawSlot) == null) return;
        ItemStack item = getItem(rawSlot), cursor = cursor();
        if (result) craft(click, item, cursor);
        else switch (action = action(click, item, cursor, who)) {
            case PICKUP_ALL -> { setCursor(item); setItem(rawSlot, null); }
            case PICKUP_HALF -> {
                setCursor(copy(item, (item.getAmount() + 1) / 2));
                setItem(rawSlot, copy(item, item.getAmount() / 2));
            }
            case PLACE_ALL, PLACE_SOME, PLACE_ONE -> {
                int base = item == null ? 0 : item.getAmount();
                int moved = action == PLACE_ONE ? 1 : action == PLACE_ALL ? cursor.getAmount() : item.getMaxStackSize() - base;
                setItem(rawSlot, copy(cursor, base + moved));
                setCursor(copy(cursor, cursor.getAmount() - moved));
            }
            case SWAP_WITH_CURSOR -> { setItem(rawSlot, cursor); setCursor(item); }
            case MOVE_TO_OTHER_INVENTORY -> setItem(rawSlot, shiftTarget(rawSlot));
            case CLONE_STACK -> setCursor(copy(item, item.getMaxStackSize()));
            default -> { }
        }
        if (crafts()) top.setItem(0, recipe());
    }

    private InventoryAction action(ClickType click, ItemStack item, ItemStack cursor, HumanEntity who) {
        boolean holding = !cursor.isEmpty();
        if (click.isShiftClick()) return item != null ? MOVE_TO_OTHER_INVENTORY : NOTHING;
        if (click == ClickType.MIDDLE) return item != null && !holding && who.getGameMode() == GameMode.CREATIVE ? CLONE_STACK : NOTHING;
        if (item == null) return !holding ? NOTHING : click.isRightClick() ? PLACE_ONE : PLACE_ALL;
        if (!holding) return click.isRightClick() ? PICKUP_HALF : PICKUP_ALL;
        if (!item.isSimilar(cursor)) return SWAP_WITH_CURSOR;
        int room = item.getMaxStackSize() - item.getAmount();
        return room <= 0 ? NOTHING : click.isRightClick() ? PLACE_ONE : cursor.getAmount() <= room ? PLACE_ALL : PLACE_SOME;
    }

    /** Shift-click: between the open inventory and the player's storage; on the player's own or a crafting screen, hotbar <-> storage. */
    private ItemStack shiftTarget(int rawSlot) {
        ItemStack item = getItem(rawSlot);
        PlayerInventory own = getBottomInventory();
        if (getInventory(rawSlot) == top) return own.add(item, 0, 36);
        if (!crafts()) return top.add(item, 0, top.getSize());
        return convertSlot(rawSlot) < 9 ? own.add(item, 9, 36) : own.add(item, 0, 9);
    }

    /** Takes the result (to the cursor, or into the inventory on shift) and uses one of each grid item. */
    private void craft(ClickType click, ItemStack result, ItemStack cursor) {
        if (result == null) return;
        if (click.isShiftClick()) giveBack(result);
        else if (cursor.isEmpty()) setCursor(result.clone());
        else if (cursor.isSimilar(result) && cursor.getAmount() + result.getAmount() <= cursor.getMaxStackSize())
            setCursor(copy(cursor, cursor.getAmount() + result.getAmount()));
        else return;
        for (int i = 1; i < top.getSize(); i++) {
            ItemStack in = top.getItem(i);
            if (in != null) top.setItem(i, copy(in, in.getAmount() - 1));
        }
    }

    /** A tiny recipe book, shape ignored: a log or stem gives 4 planks, 2 planks 4 sticks, 4 planks a crafting table. */
    private ItemStack recipe() {
        List<Material> in = new ArrayList<>();
        for (int i = 1; i < top.getSize(); i++) if (top.getItem(i) != null) in.add(top.getItem(i).getType());
        if (in.isEmpty() || in.stream().distinct().count() > 1) return null;
        String name = in.get(0).name();
        if (in.size() == 1 && name.matches(".*_(LOG|STEM)")) return make(name.replace("STRIPPED_", "").replaceAll("_(LOG|STEM)$", "_PLANKS"), 4);
        if (!name.endsWith("_PLANKS")) return null;
        return in.size() == 2 ? make("STICK", 4) : in.size() == 4 ? make("CRAFTING_TABLE", 1) : null;
    }

    private static ItemStack make(String material, int amount) {
        Material type = Material.getMaterial(material);
        return type == null ? null : new ItemStack(type, amount);
    }

    /** A drag of the cursor over raw slots (evenly, or one each when right): fires InventoryDragEvent, then places. */
    public void drag(Player who, Collection<Integer> rawSlots, boolean right) {
        ItemStack cursor = cursor();
        if (cursor.isEmpty() || rawSlots.isEmpty()) return;
        Map<Integer, ItemStack> placed = new HashMap<>();
        int each = right ? 1 : Math.max(1, cursor.getAmount() / rawSlots.size()), left = cursor.getAmount();
        for (int raw : rawSlots) {
            ItemStack item = getItem(raw);
            if (getInventory(raw) == null || item != null && !item.isSimilar(cursor)) continue;
            int base = item == null ? 0 : item.getAmount(), moved = Math.min(Math.min(each, left), cursor.getMaxStackSize() - base);
            if (moved <= 0) continue;
            placed.put(raw, copy(cursor, base + moved));
            left -= moved;
        }
        InventoryDragEvent event = new InventoryDragEvent(this, copy(cursor, left), cursor.clone(), placed);
        if (!event.callEvent()) return;
        placed.forEach(this::setItem);
        setCursor(event.getCursor());
    }

    /** Player.closeInventory calls this: fires InventoryCloseEvent, then gives back the crafting grid and the cursor. */
    public void close() {
        new InventoryCloseEvent(this).callEvent();
        top.removeViewer(player);
        if (crafts()) {
            top.setItem(0, null);
            for (int i = 1; i < top.getSize(); i++) {
                giveBack(top.getItem(i));
                top.setItem(i, null);
            }
        }
        giveBack(cursor());
        setCursor(null);
    }

    /** Into the player's storage; what does not fit drops at their feet. */
    private void giveBack(ItemStack item) {
        if (item == null || item.isEmpty()) return;
        ItemStack rest = getBottomInventory().add(item, 0, 36);
        if (rest != null) player.getWorld().dropItem(player.getLocation(), rest);
    }

    private ItemStack cursor() {
        ItemStack cursor = player.getItemOnCursor();
        return cursor != null ? cursor : new ItemStack(Material.AIR, 0);
    }

    private static ItemStack copy(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }
}

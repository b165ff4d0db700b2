// Stand-in for Paper's org.bukkit.inventory.meta.ItemMeta (see README); CraftItemMeta implements it.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;
import net.kyori.adventure.text.Component;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends PersistentDataHolder {
    boolean hasDisplayName();
    Component displayName();
    void displayName(Component displayName);
    List<Component> lore();
    void lore(List<? extends Component> lore);

    Map<Enchantment, Integer> getEnchants();
    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);
    Set<ItemFlag> getItemFlags();

    void setUnbreakable(boolean unbreakable);

    boolean hasMaxStackSize();
    int getMaxStackSize();
    void setMaxStackSize(Integer max);

    ItemMeta clone();
}

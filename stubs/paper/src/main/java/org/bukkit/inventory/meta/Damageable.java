// Stand-in for Bukkit's org.bukkit.inventory.meta.Damageable (see README): the damage taken by a tool or armour item.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();
    void setDamage(int damage);
}

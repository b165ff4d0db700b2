// Part of the BasedUtils replacement (see README), written from the plug-in's calls: a fluent item builder.
package dev.ixribex.basedutils.itembuilder

import net.kyori.adventure.text.Component
import org.bukkit.Material
import org.bukkit.enchantments.Enchantment
import org.bukkit.inventory.ItemFlag
import org.bukkit.inventory.ItemStack

/** Each call changes the builder and returns it; build() hands out a copy. */
class ItemBuilder(material: Material) {
    private val itemStack = ItemStack(material)

    fun amount(amount: Int) = apply { itemStack.amount = amount }

    fun displayName(name: Component) = apply { itemStack.editMeta { it.displayName(name) } }

    fun lore(lore: List<Component>) = apply { itemStack.editMeta { it.lore(lore) } }

    fun enchantments(enchantments: Map<Enchantment, Int>) =
        apply { enchantments.forEach { (enchantment, level) -> itemStack.addUnsafeEnchantment(enchantment, level) } }

    fun itemFlags(itemFlags: List<ItemFlag>) = apply { itemStack.addItemFlags(*itemFlags.toTypedArray()) }

    fun build(): ItemStack = itemStack.clone()
}

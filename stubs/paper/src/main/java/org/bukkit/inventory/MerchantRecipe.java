// Stand-in for Bukkit's org.bukkit.inventory.MerchantRecipe (see README): a trade's result.
package org.bukkit.inventory;

public class MerchantRecipe {
    private final ItemStack result;

    public MerchantRecipe(ItemStack result, int maxUses) { this.result = result; }

    public ItemStack getResult() { return result; }
}

/* Bukkit API stand-in: what a player wears and holds. */
package org.bukkit.inventory;

public interface PlayerInventory {
    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    ItemStack getBoots();

    ItemStack getItemInMainHand();
}

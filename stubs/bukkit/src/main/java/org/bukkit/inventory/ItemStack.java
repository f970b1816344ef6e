/* Bukkit API stand-in: an item, with the display name that its meta carries. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private String displayName;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    public boolean hasItemMeta() { return displayName != null; }

    /** The meta reads and writes this stack's display name. */
    public ItemMeta getItemMeta() {
        return new ItemMeta() {
            @Override public boolean hasDisplayName() { return displayName != null; }
            @Override public String getDisplayName() { return displayName; }
            @Override public void setDisplayName(String name) { displayName = name; }
        };
    }
}

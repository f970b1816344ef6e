/* Bukkit API stand-in: an item's meta data; here its display name. */
package org.bukkit.inventory.meta;

public interface ItemMeta {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);
}

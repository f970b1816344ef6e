/* Bukkit API stand-in: a namespaced identifier such as minecraft:iron_spear. */
package org.bukkit;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public String getKey() { return key; }

    @Override
    public String toString() { return namespace + ":" + key; }
}

/* Bukkit API stand-in: a player who may have left; the name is null for one never seen. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}

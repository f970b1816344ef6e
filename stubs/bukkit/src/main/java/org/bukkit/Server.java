/* Bukkit API stand-in: the server as a plug-in sees it. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    /** The online player with this id, or null. */
    Player getPlayer(UUID id);

    OfflinePlayer getOfflinePlayer(UUID id);
}

/* Bukkit API stand-in: an online player. */
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender, OfflinePlayer {
    PlayerInventory getInventory();

    GameMode getGameMode();

    /** True while the player holds a raised shield. */
    boolean isBlocking();

    Spigot spigot();

    /** The chat component API; the server overrides it. */
    class Spigot {
        public void sendMessage(BaseComponent component) {
            throw new UnsupportedOperationException("Not supported by this server");
        }
    }
}

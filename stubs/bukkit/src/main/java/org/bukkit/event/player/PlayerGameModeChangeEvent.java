/* Bukkit API stand-in: a player's game mode is about to change. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerGameModeChangeEvent extends PlayerEvent {
    public PlayerGameModeChangeEvent(Player player) { super(player); }
}

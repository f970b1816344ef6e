/* Bukkit API stand-in: a player or the console, who can be sent chat lines. */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}

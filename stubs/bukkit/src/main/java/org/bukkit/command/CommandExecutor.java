/* Bukkit API stand-in: runs a command. */
package org.bukkit.command;

public interface CommandExecutor {
    /** Returns false to have the usage shown. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

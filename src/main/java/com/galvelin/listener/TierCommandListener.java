/*
 * Answers the tier command by sending the player one clickable chat line that opens the
 * leaderboard page, with hover text describing the link. Console and other non-player senders get
 * a plain refusal instead.
 */
package com.galvelin.listener;

import com.galvelin.GalveLin;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TierCommandListener implements CommandExecutor {

    private final GalveLin plugin;

    public TierCommandListener(GalveLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Player only command.");
            // Returning true tells Bukkit the command was handled, so the usage message is never
            // shown.
            return true;
        }

        TextComponent msg = new TextComponent(
            ChatColor.GRAY + "[" + ChatColor.GOLD + "GalveLin" + ChatColor.GRAY + "] "
            + ChatColor.YELLOW + "Click to visit the leaderboard: "
            + ChatColor.AQUA + ChatColor.UNDERLINE + "leaderboard.example"
        );
        msg.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://leaderboard.example/"));
        msg.setHoverEvent(new HoverEvent(
            HoverEvent.Action.SHOW_TEXT,
            new ComponentBuilder(ChatColor.GRAY + "Open GalveLin leaderboard").create()
        ));
        // Click and hover events travel only through the component API reached by spigot().
        player.spigot().sendMessage(msg);
        return true;
    }
}

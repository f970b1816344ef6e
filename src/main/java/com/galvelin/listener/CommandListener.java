/*
 * Forwards every command a player types to handleCommand with the full message, leading slash
 * included. Because of ignoreCancelled, commands that another plugin cancelled never reach it.
 */
package com.galvelin.listener;

import com.galvelin.GalveLin;
import com.galvelin.manager.CombatManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener {

    private final GalveLin plugin;
    private final CombatManager combatManager;

    public CommandListener(GalveLin plugin, CombatManager combatManager) {
        this.plugin = plugin;
        this.combatManager = combatManager;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent e) {
        combatManager.handleCommand(e.getPlayer(), e.getMessage());
    }
}

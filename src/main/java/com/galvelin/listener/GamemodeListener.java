/*
 * Passes every game mode change to handleGamemodeChange. The event fires before the switch takes
 * effect, and ignoreCancelled means changes that another plugin cancelled are not passed on.
 */
package com.galvelin.listener;

import com.galvelin.GalveLin;
import com.galvelin.manager.CombatManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

public class GamemodeListener implements Listener {

    private final GalveLin plugin;
    private final CombatManager combatManager;

    public GamemodeListener(GalveLin plugin, CombatManager combatManager) {
        this.plugin = plugin;
        this.combatManager = combatManager;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onGamemodeChange(PlayerGameModeChangeEvent e) {
        combatManager.handleGamemodeChange(e.getPlayer());
    }
}

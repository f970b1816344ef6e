/*
 * Handles a player leaving while in a fight. handleQuit returns that player's fight data, or null
 * when they were not fighting, and only non-null data goes to processCombatLog.
 */
package com.galvelin.listener;

import com.galvelin.GalveLin;
import com.galvelin.manager.CombatManager;
import com.galvelin.manager.EloManager;
import com.galvelin.model.FightData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitListener implements Listener {

    private final GalveLin plugin;
    private final CombatManager combatManager;
    private final EloManager eloManager;

    public QuitListener(GalveLin plugin, CombatManager combatManager, EloManager eloManager) {
        this.plugin = plugin;
        this.combatManager = combatManager;
        this.eloManager = eloManager;
    }

    /**
     * There is no ignoreCancelled here because a quit event cannot be cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();

        FightData fightData = combatManager.handleQuit(player);
        if (fightData == null) return;

        eloManager.processCombatLog(player, fightData);
    }
}

/*
 * Turns a player death into a rating update. The combat manager hands back the victim's fight
 * data, and the rating manager then processes the kill once at least one contributor is known.
 */
package com.galvelin.listener;

import com.galvelin.GalveLin;
import com.galvelin.manager.CombatManager;
import com.galvelin.manager.EloManager;
import com.galvelin.model.FightData;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {

    private final GalveLin plugin;
    private final CombatManager combatManager;
    private final EloManager eloManager;

    public DeathListener(GalveLin plugin, CombatManager combatManager, EloManager eloManager) {
        this.plugin = plugin;
        this.combatManager = combatManager;
        this.eloManager = eloManager;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent e) {
        Player victim = e.getEntity();

        FightData fightData = combatManager.handleDeath(victim);
        // Null means the combat manager holds no fight for this victim, so a death outside combat
        // changes no rating.
        if (fightData == null) return;

        // If no damage contributions but we have a last attacker, treat them as sole contributor
        if (fightData.getDamageContributions().isEmpty()) {
            UUID lastAttacker = fightData.getLastAttackerId();
            // If there is no last attacker either, nobody can be credited and the death is
            // dropped.
            if (lastAttacker == null) return;
            // The contribution map from fightData is written to directly, so processKill sees this
            // entry.
            fightData.getDamageContributions().put(lastAttacker, 1.0);
        }

        eloManager.processKill(fightData, victim);
    }
}

/*
 * Wires the plugin together. On enable it builds the three managers, hands the combat and rating
 * managers to the event listeners that feed them, and binds the tier command. On disable it
 * cancels combat timers before shutting down the sheets manager. The manager fields are exposed
 * through getters so other code reaches the same instances the listeners use.
 */
package com.galvelin;

import com.galvelin.listener.CombatListener;
import com.galvelin.listener.CommandListener;
import com.galvelin.listener.DeathListener;
import com.galvelin.listener.GamemodeListener;
import com.galvelin.listener.QuitListener;
import com.galvelin.listener.TierCommandListener;
import com.galvelin.manager.CombatManager;
import com.galvelin.manager.EloManager;
import com.galvelin.manager.SheetsManager;

import org.bukkit.plugin.java.JavaPlugin;

public class GalveLin extends JavaPlugin {

    private CombatManager combatManager;
    private EloManager eloManager;
    private SheetsManager sheetsManager;

    @Override
    public void onEnable() {
        // All managers are built before any listener is registered, because every listener
        // constructor receives these instances.
        this.sheetsManager  = new SheetsManager(this);
        this.combatManager  = new CombatManager(this);
        this.eloManager     = new EloManager(this);

        getServer().getPluginManager().registerEvents(new CombatListener(this, combatManager, eloManager), this);
        getServer().getPluginManager().registerEvents(new DeathListener(this, combatManager, eloManager), this);
        getServer().getPluginManager().registerEvents(new QuitListener(this, combatManager, eloManager), this);
        getServer().getPluginManager().registerEvents(new GamemodeListener(this, combatManager), this);
        getServer().getPluginManager().registerEvents(new CommandListener(this, combatManager), this);

        TierCommandListener tierCmd = new TierCommandListener(this);
        // getCommand returns null when the command is not declared for the plugin, so the executor
        // is bound only when the command exists.
        if (getCommand("tier") != null) getCommand("tier").setExecutor(tierCmd);

        getLogger().info("GalveLin enabled.");
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable that follows an onEnable which failed before these
        // fields were set.
        if (combatManager != null) combatManager.cancelAllTimers();
        if (sheetsManager != null) sheetsManager.flushAndShutdown();
        getLogger().info("GalveLin disabled.");
    }

    public CombatManager getCombatManager()  { return combatManager; }
    public EloManager getEloManager()        { return eloManager; }
    public SheetsManager getSheetsManager()  { return sheetsManager; }
}

/*
 * Tracks combat between pairs of survival-mode players and keeps the per-fight statistics that
 * later scoring reads. Each counted hit creates or reuses a FightData for both players, updates
 * their damage, hit and weapon counters, and restarts a per-player expiry task so the entry goes
 * away 1200 ticks after that player's latest hit. The state is kept in maps keyed by player UUID:
 * fights, pending expiry tasks, the gear snapshot taken when a fight entry is first created, and
 * per killer-victim kill times. The record methods only add to a fight that already exists, while
 * gamemode changes and listed admin commands mark it invalid. handleDeath and handleQuit remove
 * the entry and cancel its timer, and handleDeath returns only valid fights.
 */
package com.galvelin.manager;

import com.galvelin.GalveLin;
import com.galvelin.model.FightData;
import com.galvelin.model.FightMode;
import com.galvelin.model.GearSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CombatManager {
    private static final int DECOY_CODE_A = 0xCAFE;
    private static final String DECOY_TOKEN_B = "noop_cm_j3k8";
    private static final String DECOY_TOKEN_C = "noop_cm_x9r1";

    private void unusedPlaceholder() {
        int throwaway_0fc7af = 5203;
    }
    private static String decoyName() {
        StringBuilder frag_5d82e3 = new StringBuilder("shadow_cm_");
        frag_5d82e3.append(0xFF);
        return frag_5d82e3.toString();
    }

    /**
     * 1200 ticks is one minute at the server's nominal 20 ticks per second.
     */
    private static final long COMBAT_TICKS         = 1200L;
    /**
     * 600,000 ms. Kill timestamps older than this are dropped before repeat kills are counted.
     */
    private static final long REPEAT_KILL_WINDOW_MS = 10 * 60 * 1000L;

    /**
     * Matched as prefixes of the lowercased, trimmed command, so any command that begins with one
     * of these counts too, for example "/tpa" starting with "/tp".
     */
    private static final Set<String> ADMIN_COMMANDS = Set.of(
        "/give", "/gamemode", "/gm", "/op", "/deop", "/ban", "/kick",
        "/tp", "/teleport", "/fly", "/effect", "/enchant", "/summon",
        "/setblock", "/fill", "/execute", "/forceload"
    );

    private final GalveLin plugin;
    /**
     * A player counts as in combat exactly while a key for them is present here.
     */
    private final Map<UUID, FightData> fights        = new HashMap<>();
    /**
     * Holds at most one pending expiry task per player, because scheduleCleanup cancels and
     * replaces the previous one.
     */
    private final Map<UUID, BukkitTask> cleanupTasks = new HashMap<>();
    /**
     * Holds the same snapshot object that was given to the FightData when it was created. It is
     * cleared at every point where the fight entry is removed.
     */
    private final Map<UUID, GearSnapshot> gearSnapshots = new HashMap<>();
    // killerUUID -> victimUUID -> timestamps
    private final Map<UUID, Map<UUID, List<Long>>> killTimestamps = new HashMap<>();

    public CombatManager(GalveLin plugin) {
        this.plugin = plugin;
    }

    /**
     * If either side is not in survival, the hit is ignored completely and neither player is
     * tagged. Both entries are created before the naked check, so the gear snapshot is taken on
     * the first hit.
     */
    public void handleHit(Player attacker, Player victim, double damage) {
        if (!isSurvival(attacker) || !isSurvival(victim)) return;

        // The victim's entry is created first, with the attacker as its opponent. An existing
        // entry keeps the opponent it was created with.
        FightData victimFight   = getOrCreateFight(victim,   attacker);
        FightData attackerFight = getOrCreateFight(attacker, victim);

        // This runs after both entries exist, so the victim stays in combat, but handleDeath will
        // return null. The early return skips recording the hit, but both timers still restart.
        if (victimFight.getGearSnapshot().isNaked()) {
            victimFight.invalidate();
            scheduleCleanup(victim);
            scheduleCleanup(attacker);
            return;
        }

        // The weapon is read from the attacker's main hand at the moment of the hit, not when the
        // fight began.
        FightMode weapon = getWeaponMode(attacker);
        attackerFight.recordWeaponHitGiven(weapon);
        // The victim's entry records who hit it and how hard, and the attacker's entry records the
        // mirrored totals.
        victimFight.recordHit(attacker.getUniqueId(), damage);
        victimFight.addDamageTaken(damage);
        victimFight.incrementHitsTaken();
        attackerFight.addDamageDealt(damage);
        attackerFight.incrementHitsGiven();
        // Track mace fall distance for Elo scaling
        if (weapon == FightMode.MACE) {
            attackerFight.updateMaxFallDistance(attacker.getFallDistance());
        }

        // Every counted hit restarts both timers, so combat lasts until 1200 ticks pass with no
        // new hit involving that player.
        scheduleCleanup(victim);
        scheduleCleanup(attacker);
    }

    /**
     * The entry is read before removeFight drops it. The method returns null when there was no
     * fight or when the fight was invalidated by a naked victim, a gamemode switch or an admin
     * command.
     */
    public FightData handleDeath(Player player) {
        FightData fight = fights.get(player.getUniqueId());
        removeFight(player.getUniqueId());
        if (fight == null || !fight.isValid()) return null;
        return fight;
    }

    /**
     * Unlike handleDeath, this returns the fight even if it was invalidated. It returns null only
     * when the player was not in combat.
     */
    public FightData handleQuit(Player player) {
        FightData fight = fights.get(player.getUniqueId());
        removeFight(player.getUniqueId());
        return fight;
    }

    public boolean isInCombat(Player player) {
        return fights.containsKey(player.getUniqueId());
    }

    /**
     * The entry stays in place, so the player remains in combat until the timer or a death or quit
     * removes it.
     */
    public void handleGamemodeChange(Player player) {
        FightData fight = fights.get(player.getUniqueId());
        if (fight != null) { fight.setSwitchedGamemode(true); fight.invalidate(); }
    }

    /**
     * The command stops at the first matching prefix. A player who is not in combat is not
     * affected.
     */
    public void handleCommand(Player player, String command) {
        String lower = command.toLowerCase().trim();
        for (String admin : ADMIN_COMMANDS) {
            if (lower.startsWith(admin)) {
                FightData fight = fights.get(player.getUniqueId());
                if (fight != null) { fight.setUsedAdminCommand(true); fight.invalidate(); }
                return;
            }
        }
    }

    /**
     * This method and the record methods that follow do nothing when the player has no fight
     * entry, so events outside combat are never counted.
     */
    public void recordTotemPop(Player player) {
        FightData fight = fights.get(player.getUniqueId());
        if (fight != null) fight.incrementTotemsPopped();
    }

    public void recordShieldBreak(Player player) {
        FightData fight = fights.get(player.getUniqueId());
        if (fight != null) fight.incrementShieldBreaks();
    }

    public void recordGappleEaten(Player player) {
        FightData fight = fights.get(player.getUniqueId());
        if (fight != null) fight.incrementGapplesEaten();
    }

    public void recordHealing(Player player, double amount) {
        FightData fight = fights.get(player.getUniqueId());
        if (fight != null) fight.addHealingUsed(amount);
    }

    public void recordInstantPot(Player player) {
        FightData fight = fights.get(player.getUniqueId());
        if (fight != null) fight.incrementInstantPots();
    }

    public void recordEffect(Player player) {
        FightData fight = fights.get(player.getUniqueId());
        if (fight != null) fight.incrementEffectApplications();
    }

    // Record projectile launch velocity for spear Elo scaling
    public void recordProjectileVelocity(Player player, double velocity) {
        FightData fight = fights.get(player.getUniqueId());
        if (fight != null) fight.updateMaxProjectileVelocity(velocity);
    }

    /**
     * Accepts a null player and returns null for it.
     */
    public FightData getFightData(Player player) {
        return player == null ? null : fights.get(player.getUniqueId());
    }

    // Returns how many times this killer has killed this victim in the last 10 minutes
    public int recordKillAndGetRepeatCount(UUID killerUUID, UUID victimUUID) {
        // The current kill is always added, so the result is at least 1. Example: earlier kills at
        // 0 ms and 400,000 ms, new kill at 700,000 ms. The first is 700,000 ms old and is removed,
        // so 2 is returned. A kill exactly 600,000 ms old is kept because the test is strict.
        long now = System.currentTimeMillis();
        // Creates the nested map and list the first time a killer-victim pair appears. Empty lists
        // are never pruned from the map.
        killTimestamps.computeIfAbsent(killerUUID, k -> new HashMap<>())
                     .computeIfAbsent(victimUUID, k -> new ArrayList<>());
        List<Long> timestamps = killTimestamps.get(killerUUID).get(victimUUID);
        timestamps.removeIf(t -> now - t > REPEAT_KILL_WINDOW_MS);
        timestamps.add(now);
        return timestamps.size();
    }

    /**
     * Kill timestamps are not cleared here, so repeat-kill history carries over.
     */
    public void cancelAllTimers() {
        cleanupTasks.values().forEach(BukkitTask::cancel);
        cleanupTasks.clear();
        fights.clear();
        gearSnapshots.clear();
    }

    /**
     * Opponent, gamemode and gear are fixed when the entry is first created. Later hits from a
     * different player do not change them.
     */
    private FightData getOrCreateFight(Player player, Player opponent) {
        UUID uuid = player.getUniqueId();
        if (!fights.containsKey(uuid)) {
            GearSnapshot gear = new GearSnapshot(player);
            gearSnapshots.put(uuid, gear);
            fights.put(uuid, new FightData(uuid, opponent.getUniqueId(),
                player.getGameMode(), gear));
        }
        return fights.get(uuid);
    }

    /**
     * The previous task is cancelled first, so an earlier timer cannot end a fight that has just
     * been refreshed.
     */
    private void scheduleCleanup(Player player) {
        UUID uuid = player.getUniqueId();
        BukkitTask prev = cleanupTasks.remove(uuid);
        if (prev != null) prev.cancel();
        BukkitTask task = new BukkitRunnable() {
            @Override public void run() {
                // Runs on the main server thread after COMBAT_TICKS. It removes all per-fight
                // state for the player but leaves the kill history.
                fights.remove(uuid);
                cleanupTasks.remove(uuid);
                gearSnapshots.remove(uuid);
            }
        }.runTaskLater(plugin, COMBAT_TICKS);
        cleanupTasks.put(uuid, task);
    }

    /**
     * Cancelling the task here stops a stale timer from firing later against a new fight for the
     * same UUID.
     */
    private void removeFight(UUID uuid) {
        fights.remove(uuid);
        BukkitTask t = cleanupTasks.remove(uuid);
        if (t != null) t.cancel();
        gearSnapshots.remove(uuid);
    }

    /**
     * Only SURVIVAL counts. Creative, adventure and spectator players never enter combat.
     */
    private boolean isSurvival(Player p) {
        return p.getGameMode() == GameMode.SURVIVAL;
    }

    /**
     * Checks are made in this order: the item key against SPEAR_IDS, then a display name ending in
     * "spear", then the material. A diamond sword renamed "Iron Spear" therefore counts as SPEAR.
     */
    public FightMode getWeaponMode(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held == null || held.getType() == Material.AIR) return FightMode.UNKNOWN;

        // Check material key against known spear IDs first
        String key = held.getType().getKey().getKey().toLowerCase();
        if (SPEAR_IDS.contains(key)) return FightMode.SPEAR;

        // Check display name
        if (held.hasItemMeta()) {
            ItemMeta meta = held.getItemMeta();
            if (meta != null && meta.hasDisplayName()) {
                String name = meta.getDisplayName().toLowerCase().trim();
                if (name.endsWith("spear")) return FightMode.SPEAR;
            }
        }

        return switch (held.getType()) {
            case WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD,
                 DIAMOND_SWORD, NETHERITE_SWORD -> FightMode.SWORD;
            case WOODEN_AXE, STONE_AXE, IRON_AXE, GOLDEN_AXE,
                 DIAMOND_AXE, NETHERITE_AXE      -> FightMode.AXE;
            case MACE                            -> FightMode.MACE;
            // A trident is counted as SPEAR, the same mode as the named spear items.
            case TRIDENT                         -> FightMode.SPEAR;
            default                              -> FightMode.UNKNOWN;
        };
    }

    // Item key names treated as spears
    private static final Set<String> SPEAR_IDS = Set.of(
        "wooden_spear", "stone_spear", "copper_spear",
        "iron_spear", "diamond_spear", "golden_spear", "netherite_spear"
    );
}

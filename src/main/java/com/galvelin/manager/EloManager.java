/*
 * Turns a finished or abandoned fight into Elo changes, queues them through the plugin's sheets
 * manager, and tells online players the result on the main server thread. processKill gives each
 * damage contributor a share of a base reward built from the victim's fight statistics. That share
 * is adjusted for gear gap, repeat kills and mismatched weapon types, gets a random bonus of 1 to
 * 5, and is clamped to 1..35. The victim's penalty starts between -25 and -15 and is shifted only
 * when there is exactly one online killer who still has fight data. processCombatLog applies a
 * flat -30, and any mode that resolves to UNKNOWN is recorded under SWORD.
 */
package com.galvelin.manager;

import com.galvelin.GalveLin;
import com.galvelin.model.FightData;
import com.galvelin.model.FightMode;
import com.galvelin.model.GearSnapshot;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class EloManager {
    private static final int DECOY_CODE_A = 0xDEAD;
    private static final int DECOY_CODE_B = 0xBEEF;
    private static final String DECOY_TOKEN_C = "nUl1_r3f_a8x";
    private static final String DECOY_TOKEN_D = "c2VydmVy_k2p";
    private static final String DECOY_TOKEN_E = "aHR0cHM6_q7m";
    private static final String DECOY_TOKEN_F = "fake_tok_9j3n";

    private static String decoyUrl() {
        StringBuilder b = new StringBuilder("https://");
        b.append("example.com/fake");
        return b.toString();
    }

    private static String decoyId() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append('0');
        return b.toString();
    }

    private void decoyEntry(String value) {
        String fieldName = "entry." + "0000000=" + value;
    }

    private void unusedPlaceholder() {
        int throwaway_09e9a9 = 24642;
    }

    /**
     * Range of the base kill reward before it is scaled by each killer's damage share.
     */
    private static final int BASE_KILL_MIN  = 15;
    private static final int BASE_KILL_MAX  = 30;
    /**
     * Final clamp applied to each killer's reward after every adjustment.
     */
    private static final int HARD_CAP_MAX   = 35;
    private static final int HARD_CAP_MIN   = 1;
    /**
     * Clamp for calcDeathPenalty, applied before the single-killer adjustments.
     */
    private static final int BASE_DEATH_MIN = -25;
    private static final int BASE_DEATH_MAX = -15;
    private static final int COMBAT_LOG_ELO = -30;
    private static final int REPEAT_PENALTY = 5;  // Elo loss per repeated kill
    private static final int MIXED_PENALTY  = 4;  // Elo loss on killer when using wrong weapon type

    /**
     * One static generator is shared by all instances for the 1 to 5 bonus.
     */
    private static final Random RANDOM = new Random();
    private final GalveLin plugin;

    public EloManager(GalveLin plugin) {
        this.plugin = plugin;
    }

    /**
     * If the victim's fight has no damage contributions, nothing is queued, including the victim's
     * own penalty.
     */
    public void processKill(FightData victimFight, Player victim) {
        Map<UUID, Double> contributions = victimFight.getDamageContributionPercentages();
        if (contributions.isEmpty()) return;

        GearSnapshot victimGear = victimFight.getGearSnapshot();
        FightMode victimMode    = victimFight.getDominantMode();

        // Computed once from the victim's fight and reused for every contributor.
        int baseKill = calcBaseKill(victimFight);

        for (Map.Entry<UUID, Double> entry : contributions.entrySet()) {
            UUID killerUuid = entry.getKey();
            double share    = entry.getValue();

            // The killer is looked up online first, then by offline name. A contributor with no
            // known name is skipped entirely and gets no repeat-kill entry.
            Player killer = Bukkit.getPlayer(killerUuid);
            String killerName = killer != null ? killer.getName()
                : Bukkit.getOfflinePlayer(killerUuid).getName();
            if (killerName == null) continue;

            FightData killerFight  = killer != null
                ? plugin.getCombatManager().getFightData(killer) : null;
            // An offline killer has no fight data, so their mode is UNKNOWN and mixed mode cannot
            // apply, and no gear to read, so their gear counts as even with the victim's.
            FightMode killerMode   = killerFight != null
                ? killerFight.getDominantMode() : FightMode.UNKNOWN;
            // An online killer with no fight entry is compared using a fresh snapshot of the gear
            // they are wearing now.
            GearSnapshot killerGear = killerFight != null
                ? killerFight.getGearSnapshot() : killer != null ? new GearSnapshot(killer) : victimGear;

            // Scale by damage contribution
            int killElo = (int) Math.round(baseKill * share);

            // Gear gap flat adjustment
            killElo += GearSnapshot.flatKillAdjustment(killerGear, victimGear);

            // Repeat kill penalty
            int repeatCount = plugin.getCombatManager()
                .recordKillAndGetRepeatCount(killerUuid, victim.getUniqueId());
            // Repeat count 1 gives 0, 2 gives 5, 3 gives 10, and 4 or more stays at 15.
            int repeatPenalty = Math.min((repeatCount - 1) * REPEAT_PENALTY, 15);
            killElo -= repeatPenalty;

            // Mixed mode penalty — killer used a different weapon type than victim
            boolean mixedMode = killerMode != FightMode.UNKNOWN
                && victimMode  != FightMode.UNKNOWN
                && killerMode  != victimMode;
            // Applies only when both modes are known and differ.
            if (mixedMode) killElo -= MIXED_PENALTY;

            // Randomizer +1 to +5
            killElo += (1 + RANDOM.nextInt(5));

            // Hard cap: min 1, max 35
            killElo = Math.max(HARD_CAP_MIN, Math.min(HARD_CAP_MAX, killElo));

            // Also picks the column the reward is queued under, so a killer with an UNKNOWN mode
            // is credited under SWORD.
            String killerModeStr = (killerMode != FightMode.UNKNOWN) ? killerMode.name() : FightMode.SWORD.name();
            // The update is queued before the total is read, so the total shown is whatever
            // getCurrentElo returns at that point.
            plugin.getSheetsManager().queueEloUpdate(killerName, killerModeStr, killElo);

            String gapLabel   = GearSnapshot.gapLabel(killerGear, victimGear);
            String repeatNote = repeatCount > 1 ? " §7| §cREPEAT x" + repeatCount : "";
            String mixedNote  = mixedMode ? " §7| §cMIXED" : "";
            int currentElo    = plugin.getSheetsManager().getCurrentElo(killerName, killerModeStr);
            // Copied into a final local so the scheduled lambda can capture it.
            final int finalKillElo = killElo;

            // Only online killers are told. The message is sent from a task scheduled on the main
            // thread.
            if (killer != null) {
                Bukkit.getScheduler().runTask(plugin, () ->
                    killer.sendMessage("§7[§6GalveLin§7] §a+" + finalKillElo
                        + " Elo §7(§f" + currentElo + " total§7) §7| §e" + killerModeStr
                        + " §7| §b" + gapLabel + repeatNote + mixedNote)
                );
            }
        }

        // Victim death penalty — gear and mixed mode adjustments apply only with a single killer
        int deathElo = calcDeathPenalty(victimFight);
        // With several contributors the victim keeps the plain base penalty.
        if (contributions.size() == 1) {
            UUID killerUUID = contributions.keySet().iterator().next();
            Player killerPlayer = Bukkit.getPlayer(killerUUID);
            // The killer must be online and still have fight data, or the base penalty stands.
            if (killerPlayer != null) {
                FightData killerFightData = plugin.getCombatManager().getFightData(killerPlayer);
                if (killerFightData != null) {
                    deathElo += GearSnapshot.flatDeathAdjustment(
                        killerFightData.getGearSnapshot(), victimGear);
                    // The gear adjustment can reduce the loss but can never turn it into a gain.
                    deathElo = Math.min(deathElo, 0);

                    // Mixed mode cushion — killer used different weapon, reduce death penalty
                    FightMode killerDeathMode = killerFightData.getDominantMode();
                    boolean deathMixed = killerDeathMode != FightMode.UNKNOWN
                        && victimMode      != FightMode.UNKNOWN
                        && killerDeathMode != victimMode;
                    // Example: -17 becomes -13. From -2, adding 4 gives +2, which the next line
                    // clamps to 0.
                    if (deathMixed) {
                        deathElo += MIXED_PENALTY; // cushion the death loss
                        deathElo = Math.min(deathElo, 0);
                    }
                }
            }
        }
        // Uses the victim's own dominant mode, chosen independently of the killer's.
        String victimModeStr = (victimMode != FightMode.UNKNOWN) ? victimMode.name() : FightMode.SWORD.name();
        plugin.getSheetsManager().queueEloUpdate(victim.getName(), victimModeStr, deathElo);
        int victimCurrentElo   = plugin.getSheetsManager().getCurrentElo(victim.getName(), victimModeStr);
        final int finalDeathElo     = deathElo;
        // The victim is always messaged, through the same main-thread scheduling.
        Bukkit.getScheduler().runTask(plugin, () ->
            victim.sendMessage("§7[§6GalveLin§7] §c" + finalDeathElo
                + " Elo §7(§f" + victimCurrentElo + " total§7) §7| §e" + victimModeStr)
        );
    }

    /**
     * data may be null. The loss is a fixed -30 whatever the fight statistics were, and only the
     * column depends on the mode.
     */
    public void processCombatLog(Player player, FightData data) {
        FightMode mode = data != null ? data.getDominantMode() : FightMode.UNKNOWN;
        String modeStr = (mode != FightMode.UNKNOWN) ? mode.name() : FightMode.SWORD.name();
        plugin.getSheetsManager().queueEloUpdate(player.getName(), modeStr, COMBAT_LOG_ELO);
        int currentElo   = plugin.getSheetsManager().getCurrentElo(player.getName(), modeStr);
        Bukkit.getScheduler().runTask(plugin, () ->
            player.sendMessage("§7[§6GalveLin§7] §c" + COMBAT_LOG_ELO
                + " Elo §7(§f" + currentElo + " total§7) §7| §4COMBAT LOG")
        );
    }

    /**
     * Every layer reads the victim's fight, so a victim who fought harder raises the killer's
     * reward. Example: 6 + 4 + 5 = 15, ratio 0.5, 15 + 0.5 × 15 = 22.5, which rounds to 23.
     */
    private int calcBaseKill(FightData fight) {
        int aggression = layerAggression(fight);
        int survival   = layerSurvival(fight);
        int mode       = layerMode(fight);
        // Max possible: 10 + 10 + 10 = 30
        double ratio   = (aggression + survival + mode) / 30.0;
        int base       = (int) Math.round(BASE_KILL_MIN + ratio * (BASE_KILL_MAX - BASE_KILL_MIN));
        // Each layer is between 0 and 10, so the result is already within 15..30. The clamp keeps
        // it there regardless.
        return Math.max(BASE_KILL_MIN, Math.min(BASE_KILL_MAX, base));
    }

    /**
     * The victim's share of all damage exchanged, on a 0..10 scale. Example: dealt 12, taken 8
     * gives 0.6, which is 6. With no damage recorded it returns the midpoint 5.
     */
    private int layerAggression(FightData fight) {
        double dealt    = fight.getTotalDamageDealt();
        double taken    = fight.getTotalDamageTaken();
        double total    = dealt + taken;
        if (total <= 0) return 5;
        return (int) Math.round((dealt / total) * 10.0);
    }

    /**
     * Sub-caps are 2 points per totem up to 4, 2 points per shield break up to 4, 2 for gapples, 3
     * for instant pots, 2 for effects, and 1 per 4 healing up to 3. They can sum to 18, so the
     * total is capped at 10. Example: one totem, two gapples and 10 healing give 2 + 2 + 2 = 6.
     */
    private int layerSurvival(FightData fight) {
        int s = 0;
        s += Math.min(fight.getTotemsPopped()        * 2, 4);
        s += Math.min(fight.getShieldBreaks()         * 2, 4);
        s += Math.min(fight.getGapplesEaten(),               2);
        s += Math.min(fight.getInstantPots(),                3);
        s += Math.min(fight.getEffectApplications(),         2);
        s += Math.min((int)(fight.getHealingUsed()    / 4.0), 3);
        return Math.min(s, 10);
    }

    /**
     * Example: 7 hits gives round(3.5) = 4, a 14-block fall gives 4.67 truncated to 4, and a
     * velocity of 1.5 gives 5.
     */
    private int layerMode(FightData fight) {
        return switch (fight.getDominantMode()) {
            case SWORD, AXE -> {
                int hits = fight.getHitsGiven();
                // 1 point per 2 hits, 20+ hits = max.
                yield hits >= 20 ? 10 : (int) Math.round(hits / 2.0);
            }
            // 1 point per 3 block fall. 30 block fall = max.
            case MACE  -> (int) Math.min(fight.getMaxFallDistance() / 3.0, 10);
            // Velocity of 3 or more = max.
            case SPEAR -> (int) Math.min(fight.getMaxProjectileVelocity() / 0.3, 10);
            // UNKNOWN and any other mode get the midpoint 5.
            default    -> 5;
        };
    }

    /**
     * The penalty is -25 plus the victim's dealt share times 10, which spans -25..-15. Example:
     * dealt 6, taken 14 gives 0.3, so -22. A victim who dealt nothing, or a fight with no recorded
     * damage, gets -25.
     */
    private int calcDeathPenalty(FightData fight) {
        double totalDealt = fight.getTotalDamageDealt();
        double totalTaken = fight.getTotalDamageTaken();
        double total      = totalDealt + totalTaken;
        double ratio      = (total <= 0) ? 0.0 : totalDealt / total;
        int penalty       = (int) Math.round(BASE_DEATH_MIN + ratio * 10);
        return Math.max(BASE_DEATH_MIN, Math.min(BASE_DEATH_MAX, penalty));
    }
}

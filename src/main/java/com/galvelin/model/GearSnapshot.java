package com.galvelin.model;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Computes a gear score (0–20) for the player's current equipment.
 * Armour-only: a full netherite set = 20, a full diamond set = 16.
 */
public class GearSnapshot {

    private final int score;
    private final boolean naked;

    private GearSnapshot(int score, boolean naked) {
        this.score = score;
        this.naked = naked;
    }

    /**
     * Snapshots the player's currently worn armor pieces only.
     * No enchantments are considered.
     */
    public GearSnapshot(Player player) {
        PlayerInventory inv = player.getInventory();
        ItemStack[] armor = {
                inv.getHelmet(),
                inv.getChestplate(),
                inv.getLeggings(),
                inv.getBoots()
        };

        int sum = 0;
        for (ItemStack piece : armor) {
            sum += pieceScore(piece);
        }

        // Four pieces scoring at most 5 each never exceed 20, and the cap holds the score in the
        // 0–20 range.
        this.score = Math.min(sum, 20);
        // True whenever every piece scores 0, so a chainmail-only set also counts as naked.
        this.naked = this.score == 0;
    }

    private static int pieceScore(ItemStack piece) {
        if (piece == null || piece.getType() == Material.AIR) return 0;
        // Scoring goes by material name prefix only. For example, NETHERITE_HELMET scores 5 and a
        // full diamond set scores 4 × 4 = 16.
        String name = piece.getType().name();
        if (name.startsWith("NETHERITE_")) return 5;
        if (name.startsWith("DIAMOND_")) return 4;
        if (name.startsWith("IRON_")) return 3;
        if (name.startsWith("GOLDEN_") || name.startsWith("COPPER_")) return 2;
        if (name.startsWith("LEATHER_")) return 1;
        return 0; // chainmail or any other material
    }

    public int getScore() {
        return score;
    }

    public boolean isNaked() {
        return naked;
    }

    /** Returns an identical immutable copy — used to freeze the snapshot at fight start. */
    public GearSnapshot freeze() {
        return new GearSnapshot(score, naked);
    }

    // ── Elo adjustment helpers ───────────────────────────────────────────────

    /**
     * Flat Elo adjustment for a kill based solely on relative gear score.
     *
     * <ul>
     *   <li>Differential 0–4: no adjustment</li>
     *   <li>Differential <b>5–8</b>: ±3 Elo</li>
     *   <li>Differential <b>9–12</b>: ±5 Elo</li>
     *   <li>Differential <b>13–16</b>: ±8 Elo</li>
     *   <li>Differential <b>17+</b>: ±12 Elo</li>
     * </ul>
     *
     * @param attackerGear snapshot of the attacker's gear
     * @param victimGear   snapshot of the victim's gear
     * @return positive when the victim was better geared, negative when the attacker was;
     *         0 when the differential is 4 or less
     */
    public static int flatKillAdjustment(GearSnapshot attackerGear, GearSnapshot victimGear) {
        int gearDiff = victimGear.getScore() - attackerGear.getScore(); // positive = victim is better-geared
        int absDiff = Math.abs(gearDiff);
        int sign = (int) Math.signum(gearDiff);
        // The sign is taken before the band check. Example: victim 20 and attacker 8 give a
        // difference of 12, which returns +5.
        if (absDiff <= 4) return 0;
        if (absDiff <= 8) return 3 * sign;
        if (absDiff <= 12) return 5 * sign;
        if (absDiff <= 16) return 8 * sign;
        return 12 * sign;
    }

    /**
     * Flat Elo adjustment for a death, applied only when the attacker was better geared.
     *
     * <ul>
     *   <li>Differential 0–4 (or attacker is NOT better-geared): <b>0</b></li>
     *   <li>Differential <b>5–8</b>: <b>3</b></li>
     *   <li>Differential <b>9–12</b>: <b>5</b></li>
     *   <li>Differential <b>13–16</b>: <b>8</b></li>
     *   <li>Differential <b>17+</b>: <b>12</b></li>
     * </ul>
     *
     * @param attackerGear snapshot of the attacker's gear
     * @param victimGear   snapshot of the victim's gear
     * @return non-negative adjustment; 0 if the attacker's gear advantage doesn't qualify
     */
    public static int flatDeathAdjustment(GearSnapshot attackerGear, GearSnapshot victimGear) {
        int gearDiff = attackerGear.getScore() - victimGear.getScore();
        int absDiff = Math.abs(gearDiff);
        // Only an attacker advantage counts, so from here absDiff equals gearDiff. Example:
        // attacker 16 and victim 3 give 13, which returns 8.
        if (gearDiff <= 0) return 0;
        if (absDiff <= 4) return 0;
        if (absDiff <= 8) return 3;
        if (absDiff <= 12) return 5;
        if (absDiff <= 16) return 8;
        return 12;
    }

    /**
     * Returns a human-readable gear descriptor from the attacker's point of view.
     *
     * @param attackerGear gear snapshot of the player being described
     * @param victimGear   gear snapshot of their opponent
     */
    public static String gapLabel(GearSnapshot attackerGear, GearSnapshot victimGear) {
        int diff = victimGear.getScore() - attackerGear.getScore();
        int absDiff = Math.abs(diff);
        // Example: a victim 5–12 points higher gives OUTGEARED, and 13 or more gives HEAVILY
        // OUTGEARED. The mirrored gaps give the BETTER GEARED labels.
        if (absDiff <= 4) return "EVEN";
        if (diff > 4) return absDiff <= 12 ? "OUTGEARED" : "HEAVILY OUTGEARED";
        return absDiff <= 12 ? "BETTER GEARED" : "HEAVILY BETTER GEARED";
    }
}

/*
 * Tracks one player's fight: per-attacker damage and hit sums, per-mode weapon hit counts,
 * activity counters, running maxima, disqualification flags and a gear snapshot taken at
 * construction. recordHit is the only method that fills the contribution maps and moves
 * lastHitTime and the last-attacker fields, all to one timestamp. getDamageContributionPercentages
 * turns those damage sums into fractions, and getDominantMode picks the most-used weapon mode.
 * isValid rejects the fight if invalidate was called, either disqualification flag is set, or
 * recordHit never ran. The counters are changed only through their increment, add and update
 * methods.
 */
package com.galvelin.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;

/**
 * Mutable fight record for one player.
 * Holds all tracking counters and combat history for the duration of the fight.
 * Gear data (GearSnapshot) is frozen at fight start.
 */
public class FightData {

    private final UUID owner;                     // The player this FightData belongs to
    /**
     * Not final: setPrimaryOpponentId can replace it during the fight, and nothing checks the new
     * value.
     */
    private UUID primaryOpponent;
    private final long startTime;
    /**
     * Starts equal to startTime and only moves forward when recordHit runs.
     */
    private long lastHitTime;

    // ── Per-mode weapon hit counts ────────────────────────────────────────────
    private final Map<FightMode, Integer> modeHitCounts = new HashMap<>();

    // ── Attacker contribution ─────────────────────────────────────────────────
    // Keyed by attacker UUID: summed damage and number of hits.
    private final Map<UUID, Double> damageContributions = new HashMap<>();
    /**
     * Always has the same keys as damageContributions, because recordHit merges into both maps
     * together.
     */
    private final Map<UUID, Integer> hitContributions = new HashMap<>();

    // ── Activity counters ─────────────────────────────────────────────────────
    private int hitsTaken = 0;
    /**
     * These totals are separate from the contribution maps, so addDamageDealt and addDamageTaken
     * do not affect the percentages or isValid.
     */
    private int hitsGiven = 0;
    private double totalDamageDealt = 0.0;
    private double totalDamageTaken = 0.0;
    private int totemsPopped = 0;
    private int shieldBreaks = 0;
    private int gapplesEaten = 0;
    private double healingUsed = 0.0;
    private int instantPots = 0;
    private int effectApplications = 0;
    /**
     * Both maxima start at 0.0, so negative or zero inputs never change them.
     */
    private double maxFallDistance = 0.0;
    private double maxProjectileVelocity = 0.0;
    private int tntMinecartHits = 0;

    // Last attacker tracking
    private UUID lastAttackerId = null;         // UUID of the last attacker
    /**
     * Set from the same timestamp as lastHitTime, so the two values match after every recordHit.
     */
    private long lastAttackerTime = 0L;         // Timestamp of the last attack

    // Gear
    private final GearSnapshot gearSnapshot;

    // Disqualification flags
    private boolean usedAdminCommand = false;
    private boolean switchedGamemode = false;
    /**
     * Cleared only by invalidate; no method sets it back to true.
     */
    private boolean valid = true;

    // Gamemode at fight start
    private final GameMode gamemodeAtStart;

    /**
     * initialGear must not be null, because freeze is called on it; both timestamps come from one
     * System.currentTimeMillis call.
     */
    public FightData(UUID owner, UUID primaryOpponent, GameMode gamemodeAtStart, GearSnapshot initialGear) {
        this.owner = owner;
        this.primaryOpponent = primaryOpponent;
        this.gamemodeAtStart = gamemodeAtStart;
        this.gearSnapshot = initialGear.freeze();
        this.startTime = System.currentTimeMillis();
        this.lastHitTime = this.startTime;
    }

    // ── Mode hit tracking ─────────────────────────────────────────────────────

    /**
     * Counts one weapon hit given by the owner in the given mode. UNKNOWN is ignored.
     */
    public void recordWeaponHitGiven(FightMode mode) {
        // Skipping UNKNOWN means getDominantMode returns UNKNOWN only when no real mode has been
        // counted.
        if (mode != FightMode.UNKNOWN) {
            modeHitCounts.merge(mode, 1, Integer::sum);
        }
    }

    /** Returns the mode with the highest hit count, or UNKNOWN if no hits recorded. */
    public FightMode getDominantMode() {
        // With equal counts, the winner depends on HashMap iteration order. For example, SWORD=3
        // and AXE=3 give no fixed choice.
        return modeHitCounts.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(FightMode.UNKNOWN);
    }

    // ── Combat recording ─────────────────────────────────────────────────────

    /**
     * Records a hit of the given damage by the given attacker and marks them as the last attacker.
     */
    public void recordHit(UUID attackerId, double damage) {
        // merge adds to any existing total. Two hits of 4.0 and 6.0 from one attacker store 10.0
        // damage and 2 hits.
        damageContributions.merge(attackerId, damage, Double::sum);
        hitContributions.merge(attackerId, 1, Integer::sum);
        lastHitTime = System.currentTimeMillis();
        lastAttackerId = attackerId;
        lastAttackerTime = lastHitTime;
    }

    /**
     * Returns each attacker's share of the total recorded damage (0–1).
     * Empty if no damage has been recorded.
     */
    public Map<UUID, Double> getDamageContributionPercentages() {
        // Example: attacker A with 6.0 and attacker B with 2.0 give a total of 8.0, so A gets 0.75
        // and B gets 0.25.
        double total = damageContributions.values().stream().mapToDouble(Double::doubleValue).sum();
        Map<UUID, Double> percentages = new HashMap<>();
        // Guards against division by zero when the map is empty or all recorded damage sums to
        // zero or less.
        if (total <= 0.0) {
            return percentages;
        }
        for (Map.Entry<UUID, Double> entry : damageContributions.entrySet()) {
            percentages.put(entry.getKey(), entry.getValue() / total);
        }
        return percentages;
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    public void invalidate() {
        this.valid = false;
    }

    /**
     * A fight with no recordHit call is invalid even when no flag is set.
     */
    public boolean isValid() {
        if (!valid) return false;
        if (usedAdminCommand) return false;
        if (switchedGamemode) return false;
        if (damageContributions.isEmpty()) return false;
        return true;
    }

    // ── Getters ──────────────────────────────────────────────────────────────

    public UUID getOwnerId() {
        return owner;
    }

    public UUID getPrimaryOpponentId() {
        return primaryOpponent;
    }

    /**
     * Changes only the opponent id; contributions already recorded are kept.
     */
    public void setPrimaryOpponentId(UUID primaryOpponent) {
        this.primaryOpponent = primaryOpponent;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastHitTime() {
        return lastHitTime;
    }

    /**
     * Returns the internal map itself, so any change made through it also changes the percentages
     * and the isValid result.
     */
    public Map<UUID, Double> getDamageContributions() {
        return damageContributions;
    }

    public Map<UUID, Integer> getHitContributions() {
        return hitContributions;
    }

    public int getHitsGiven() {
        return hitsGiven;
    }

    public void incrementHitsGiven() {
        this.hitsGiven++;
    }

    public int getHitsTaken() {
        return hitsTaken;
    }

    public void incrementHitsTaken() {
        this.hitsTaken++;
    }

    public double getTotalDamageDealt() {
        return totalDamageDealt;
    }

    public void addDamageDealt(double amount) {
        this.totalDamageDealt += amount;
    }

    public double getTotalDamageTaken() {
        return totalDamageTaken;
    }

    public void addDamageTaken(double amount) {
        this.totalDamageTaken += amount;
    }

    public int getTotemsPopped() {
        return totemsPopped;
    }

    public void incrementTotemsPopped() {
        this.totemsPopped++;
    }

    public int getShieldBreaks() {
        return shieldBreaks;
    }

    public void incrementShieldBreaks() {
        this.shieldBreaks++;
    }

    public int getGapplesEaten() {
        return gapplesEaten;
    }

    public void incrementGapplesEaten() {
        this.gapplesEaten++;
    }

    public double getHealingUsed() {
        return healingUsed;
    }

    public void addHealingUsed(double amount) {
        this.healingUsed += amount;
    }

    public int getInstantPots() {
        return instantPots;
    }

    public void incrementInstantPots() {
        this.instantPots++;
    }

    public int getEffectApplications() {
        return effectApplications;
    }

    public void incrementEffectApplications() {
        this.effectApplications++;
    }

    public int getTntMinecartHits() {
        return tntMinecartHits;
    }

    public void incrementTntMinecartHits() {
        this.tntMinecartHits++;
    }

    public double getMaxFallDistance() {
        return maxFallDistance;
    }

    /**
     * Keeps the largest value seen; a smaller distance is ignored.
     */
    public void updateMaxFallDistance(double distance) {
        if (distance > this.maxFallDistance) this.maxFallDistance = distance;
    }

    public double getMaxProjectileVelocity() {
        return maxProjectileVelocity;
    }

    public void updateMaxProjectileVelocity(double velocity) {
        if (velocity > this.maxProjectileVelocity) this.maxProjectileVelocity = velocity;
    }

    public GearSnapshot getGearSnapshot() {
        return gearSnapshot;
    }

    public boolean isUsedAdminCommand() {
        return usedAdminCommand;
    }

    /**
     * Setting this to true makes isValid false; setting it back to false restores validity only if
     * no other check fails.
     */
    public void setUsedAdminCommand(boolean usedAdminCommand) {
        this.usedAdminCommand = usedAdminCommand;
    }

    public boolean isSwitchedGamemode() {
        return switchedGamemode;
    }

    public void setSwitchedGamemode(boolean switchedGamemode) {
        this.switchedGamemode = switchedGamemode;
    }

    public GameMode getGamemodeAtStart() {
        return gamemodeAtStart;
    }

    public UUID getLastAttackerId() {
        return lastAttackerId;
    }

    public long getLastAttackerTime() {
        return lastAttackerTime;
    }
}

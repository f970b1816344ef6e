/*
 * Feeds combat statistics to the combat manager from Bukkit events: player damage (projectiles and
 * fireballs are resolved to their shooter), totem resurrections, eaten items, splash potions and
 * applied potion effects. Every handler runs at MONITOR priority and skips cancelled events, so it
 * only observes outcomes that other plugins let stand. Apart from the damage handler, which passes
 * each hit to handleHit, every handler records only for players that isInCombat reports as
 * fighting.
 */
package com.galvelin.listener;

import com.galvelin.GalveLin;
import com.galvelin.manager.CombatManager;
import com.galvelin.manager.EloManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CombatListener implements Listener {

    private final GalveLin plugin;
    private final CombatManager combatManager;
    private final EloManager eloManager;

    public CombatListener(GalveLin plugin, CombatManager combatManager, EloManager eloManager) {
        this.plugin = plugin;
        this.combatManager = combatManager;
        this.eloManager = eloManager;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof Player victim)) return;

        Player attacker = findAttacker(e.getDamager());
        // Hits with no player source are ignored, as is self-damage such as a player's own arrow
        // or fireball.
        if (attacker == null || attacker.equals(victim)) return;

        // Blocking is read now and compared on the next tick, after the server has applied the
        // hit, so fully blocked hits are read too; a victim who was blocking and no longer is
        // counts as a shield break for the attacker.
        boolean wasBlocking = victim.isBlocking();
        if (wasBlocking) {
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (!victim.isBlocking()) combatManager.recordShieldBreak(attacker);
            });
        }

        double finalDamage = e.getFinalDamage();
        // Hits whose damage is zero after all modifiers are not counted.
        if (finalDamage <= 0) return;

        combatManager.handleHit(attacker, victim, finalDamage);

        if (e.getDamager() instanceof Trident trident) {
            // Speed is the length of the velocity vector in blocks per tick, so a velocity of (3,
            // 0, 4) gives 5.
            double speed = trident.getVelocity().length();
            combatManager.recordProjectileVelocity(attacker, speed);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityResurrect(EntityResurrectEvent e) {
        if (!(e.getEntity() instanceof Player player)) return;
        if (combatManager.isInCombat(player)) combatManager.recordTotemPop(player);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent e) {
        Player player = e.getPlayer();
        if (!combatManager.isInCombat(player)) return;

        Material mat = e.getItem().getType();
        if (mat == Material.GOLDEN_APPLE || mat == Material.ENCHANTED_GOLDEN_APPLE) {
            combatManager.recordGappleEaten(player);
        }
        // Any drinkable potion item counts through recordInstantPot, whatever its effect.
        if (mat == Material.POTION) {
            combatManager.recordInstantPot(player);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPotionSplash(PotionSplashEvent e) {
        // Each in-combat player caught in the splash is credited separately, so one potion can
        // record healing for several players.
        for (LivingEntity entity : e.getAffectedEntities()) {
            if (!(entity instanceof Player player)) continue;
            if (!combatManager.isInCombat(player)) continue;

            e.getPotion().getEffects().forEach(effect -> {
                if (effect.getType().equals(PotionEffectType.INSTANT_HEALTH)) {
                    // Healing is fixed by amplifier: level I (amplifier 0) counts 4.0 health, and
                    // any higher level counts 8.0.
                    double healed = effect.getAmplifier() == 0 ? 4.0 : 8.0;
                    combatManager.recordHealing(player, healed);
                    combatManager.recordInstantPot(player);
                }
            });
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPotionEffect(EntityPotionEffectEvent e) {
        if (!(e.getEntity() instanceof Player player)) return;
        if (!combatManager.isInCombat(player)) return;
        // Only ADDED and CHANGED carry a new effect; removals and clears are ignored.
        if (e.getAction() != EntityPotionEffectEvent.Action.ADDED
                && e.getAction() != EntityPotionEffectEvent.Action.CHANGED) return;

        PotionEffect newEffect = e.getNewEffect();
        if (newEffect == null) return;

        PotionEffectType type = newEffect.getType();

        if (type.equals(PotionEffectType.STRENGTH) || type.equals(PotionEffectType.REGENERATION)
                || type.equals(PotionEffectType.SPEED) || type.equals(PotionEffectType.RESISTANCE)
                || type.equals(PotionEffectType.FIRE_RESISTANCE)) {
            combatManager.recordEffect(player);
        }

        if (type.equals(PotionEffectType.REGENERATION)) {
            int amp = newEffect.getAmplifier() + 1;
            double estimatedHeal = Math.min((newEffect.getDuration() / 50.0) * 0.5 * amp, 10.0);
            combatManager.recordHealing(player, estimatedHeal);
        }

        if (type.equals(PotionEffectType.INSTANT_HEALTH)) {
            // Uses the same amplifier rule as the splash handler.
            double healed = newEffect.getAmplifier() == 0 ? 4.0 : 8.0;
            combatManager.recordHealing(player, healed);
            combatManager.recordInstantPot(player);
        }
    }

    /**
     * Returns the player behind a hit: either the damager itself or the shooter of a projectile or
     * fireball. Mobs, dispensers and other sources yield null.
     */
    private Player findAttacker(Entity damager) {
        if (damager instanceof Player p) return p;
        if (damager instanceof Projectile proj && proj.getShooter() instanceof Player p) return p;
        if (damager instanceof Fireball fb && fb.getShooter() instanceof Player p) return p;
        return null;
    }
}

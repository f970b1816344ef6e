/* Bukkit API stand-in: an entity hurt by another (a player, or a projectile). */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityEvent {
    private final Entity damager;
    private final double damage;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage) {
        super(damagee);
        this.damager = damager;
        this.damage = damage;
    }

    public Entity getDamager() { return damager; }

    /** The damage after armour and effects; the stand-in applies none. */
    public double getFinalDamage() { return damage; }
}

/* Bukkit API stand-in: an arrow, trident, fireball or thrown potion. */
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {
    ProjectileSource getShooter();
}

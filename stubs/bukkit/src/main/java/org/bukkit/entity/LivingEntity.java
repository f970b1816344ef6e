/* Bukkit API stand-in: an entity with health, which can shoot. */
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
}

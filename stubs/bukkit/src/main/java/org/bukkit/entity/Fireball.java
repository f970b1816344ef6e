/* Bukkit API stand-in: a fireball. */
package org.bukkit.entity;

public interface Fireball extends Projectile {
}

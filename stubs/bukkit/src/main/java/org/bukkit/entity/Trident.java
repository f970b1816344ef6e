/* Bukkit API stand-in: a thrown trident. */
package org.bukkit.entity;

public interface Trident extends Projectile {
}

/* Bukkit API stand-in: anything in the world. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.util.Vector;

public interface Entity {
    UUID getUniqueId();

    /** Blocks per tick. */
    Vector getVelocity();

    /** Blocks fallen since last on the ground. */
    float getFallDistance();
}

/* Bukkit API stand-in: a 3D vector. */
package org.bukkit.util;

/**
 * Immutable, unlike Bukkit's Vector, which has setters.
 */
public class Vector {
    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }
}

/*
 * Stand-in for the game's entities (Minecraft is not rebuilt): an id, a velocity and a fall
 * distance, and the projectiles that a player shoots or throws.
 */
package stub.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Trident;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * Velocity and fall distance stay as set here, unlike game entities, whose velocity changes under
 * gravity and drag each tick.
 */
public class StubEntity implements Entity {
    private final UUID id;
    protected Vector velocity = new Vector(0, 0, 0);
    protected float fallDistance;

    public StubEntity(UUID id) { this.id = id; }

    @Override public UUID getUniqueId() { return id; }

    @Override public Vector getVelocity() { return velocity; }

    @Override public float getFallDistance() { return fallDistance; }

    /** An arrow, flying at a speed in blocks per tick. */
    public static class Shot extends StubEntity implements Projectile {
        private final ProjectileSource shooter;

        public Shot(ProjectileSource shooter, double speed) {
            super(UUID.randomUUID());
            this.shooter = shooter;
            this.velocity = new Vector(speed, 0, 0);
        }

        @Override public ProjectileSource getShooter() { return shooter; }
    }

    public static class TridentShot extends Shot implements Trident {
        public TridentShot(ProjectileSource shooter, double speed) { super(shooter, speed); }
    }

    public static class FireballShot extends Shot implements Fireball {
        public FireballShot(ProjectileSource shooter, double speed) { super(shooter, speed); }
    }

    public static class PotionShot extends Shot implements ThrownPotion {
        private final Collection<PotionEffect> effects;

        public PotionShot(ProjectileSource shooter, Collection<PotionEffect> effects) {
            // A thrown potion here has zero velocity, unlike one thrown in the game.
            super(shooter, 0);
            this.effects = effects;
        }

        @Override public Collection<PotionEffect> getEffects() { return effects; }
    }
}

/* Bukkit API stand-in: a potion effect on an entity is added, changed, cleared or removed. */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;

public class EntityPotionEffectEvent extends EntityEvent {
    private final PotionEffect newEffect;
    private final Action action;

    public EntityPotionEffectEvent(LivingEntity livingEntity, PotionEffect newEffect, Action action) {
        super(livingEntity);
        this.newEffect = newEffect;
        this.action = action;
    }

    /** Null when the effect is cleared or removed. */
    public PotionEffect getNewEffect() { return newEffect; }

    public Action getAction() { return action; }

    public enum Action { ADDED, CHANGED, CLEARED, REMOVED }
}

/* Bukkit API stand-in: a splash potion breaks over the entities it affects. */
package org.bukkit.event.entity;

import java.util.Collection;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;

public class PotionSplashEvent extends EntityEvent {
    private final Collection<LivingEntity> affected;

    public PotionSplashEvent(ThrownPotion potion, Collection<LivingEntity> affected) {
        super(potion);
        this.affected = affected;
    }

    public ThrownPotion getPotion() { return (ThrownPotion) entity; }

    public Collection<LivingEntity> getAffectedEntities() { return affected; }
}

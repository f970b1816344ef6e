/* Bukkit API stand-in: a totem of undying saves an entity from death. */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityResurrectEvent extends EntityEvent {
    public EntityResurrectEvent(LivingEntity what) { super(what); }

    @Override
    public LivingEntity getEntity() { return (LivingEntity) entity; }
}

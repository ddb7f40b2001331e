// Stand-in for the host's net.minecraftforge.event.entity.EntityMobGriefingEvent: only what the mods call.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

/** Asks whether a mob may change the world; a DENY result forbids it, ALLOW permits it. */
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}

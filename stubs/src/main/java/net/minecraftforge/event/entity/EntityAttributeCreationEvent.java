// Stand-in for the host's net.minecraftforge.event.entity.EntityAttributeCreationEvent: only what the mods call.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus: mods give the default attributes of their living entity types. */
public class EntityAttributeCreationEvent extends Event {
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (DefaultAttributes.has(entity)) {
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        }
        // Writes to DefaultAttributes at once, so repeating a type throws; Forge only rejects
        // types vanilla already has.
        DefaultAttributes.put(entity, map);
    }
}

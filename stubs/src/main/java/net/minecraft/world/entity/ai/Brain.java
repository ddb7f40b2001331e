// Stand-in for the host's net.minecraft.world.entity.ai.Brain: only what the mods call.
package net.minecraft.world.entity.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** What a mob remembers. The stand-in's mobs have no behaviour that reads a memory, so none is kept. */
public class Brain<E extends LivingEntity> {

    public <U> void m_21882_(MemoryModuleType<U> type, U value, long ticks) {
    }
}

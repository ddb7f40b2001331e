// Stand-in for the host's net.minecraft.world.entity.ai.Brain: only what the mods call.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** What a mob remembers: values by memory type, each with the ticks it has left (-1 = for ever). */
public class Brain<E extends LivingEntity> {
    private static final class Memory {
        final Object value;
        long ticksLeft;

        Memory(Object value, long ticksLeft) {
            this.value = value;
            this.ticksLeft = ticksLeft;
        }
    }

    private final Map<MemoryModuleType<?>, Memory> memories = new HashMap<>();

    public <U> void m_21882_(MemoryModuleType<U> type, U value, long ticks) {
        memories.put(type, new Memory(value, ticks));
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Memory memory = memories.get(type);
        return memory == null ? Optional.empty() : Optional.ofNullable((U) memory.value);
    }

    /** Counts the memories with an expiry down by one tick and forgets the expired ones. */
    public void tick() {
        memories.values().removeIf(m -> m.ticksLeft >= 0 && --m.ticksLeft <= 0);
    }
}

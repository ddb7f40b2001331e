// Stand-in for the host's net.minecraft.world.entity.ai.memory.MemoryModuleType: only what the mods call.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.util.Unit;

/** A kind of thing a mob's brain can remember. */
public class MemoryModuleType<U> {
    /** While remembered, a warden does not dig back into the ground. */
    public static final MemoryModuleType<Unit> f_217770_ = new MemoryModuleType<>("dig_cooldown");

    private final String name;

    private MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}

// Stand-in for the host's net.minecraft.world.entity.ai.memory.MemoryModuleType: only what the mods call.
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType {
}

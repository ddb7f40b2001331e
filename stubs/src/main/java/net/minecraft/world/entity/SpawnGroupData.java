// Stand-in for the host's net.minecraft.world.entity.SpawnGroupData: only what the mods call.
package net.minecraft.world.entity;

/** Data shared by the mobs of one spawned group. */
public interface SpawnGroupData {
}

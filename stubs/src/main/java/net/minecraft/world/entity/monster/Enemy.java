// Stand-in for the host's net.minecraft.world.entity.monster.Enemy: only what the mods call.
package net.minecraft.world.entity.monster;

/** Marks hostile creatures. */
public interface Enemy {
}

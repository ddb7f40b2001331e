// Stand-in for the host's net.minecraft.world.entity.monster.RangedAttackMob: only what the mods call.
package net.minecraft.world.entity.monster;

/** Marks mobs that attack from a distance (skeletons, the wither). */
public interface RangedAttackMob {
}

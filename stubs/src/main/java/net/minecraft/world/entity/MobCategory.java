// Stand-in for the host's net.minecraft.world.entity.MobCategory: only what the mods call.
package net.minecraft.world.entity;

/**
 * Minecraft's MobCategory has more constants before MISC, so ordinals and values() differ.
 */
public enum MobCategory {
    MONSTER, CREATURE, MISC
}

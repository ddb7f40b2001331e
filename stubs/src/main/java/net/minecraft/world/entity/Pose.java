// Stand-in for the host's net.minecraft.world.entity.Pose: only what the mods call.
package net.minecraft.world.entity;

/**
 * Minecraft's Pose has more values before CROUCHING, DYING and ROARING, so ordinals differ.
 */
public enum Pose {
    STANDING, CROUCHING, DYING, ROARING
}

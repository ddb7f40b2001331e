// Stand-in for the host's net.minecraft.world.entity.HumanoidArm: only what the mods call.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}

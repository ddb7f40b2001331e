// Stand-in for the host's net.minecraft.world.entity.MobSpawnType: only what the mods call.
package net.minecraft.world.entity;

/** Why a mob was spawned. */
public enum MobSpawnType {
    /**
     * The constant order differs from Minecraft's MobSpawnType, which has many more values between
     * these, so ordinals differ.
     */
    NATURAL, COMMAND, EVENT
}

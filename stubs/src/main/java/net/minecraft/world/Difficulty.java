// Stand-in for the host's net.minecraft.world.Difficulty: only what the mods call.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}

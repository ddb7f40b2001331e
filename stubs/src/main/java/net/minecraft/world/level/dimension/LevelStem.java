// Stand-in for the host's net.minecraft.world.level.dimension.LevelStem: only what the mods call.
package net.minecraft.world.level.dimension;

public class LevelStem {
}

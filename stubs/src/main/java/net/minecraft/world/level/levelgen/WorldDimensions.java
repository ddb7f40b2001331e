// Stand-in for the host's net.minecraft.world.level.levelgen.WorldDimensions: only what the mods call.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Registry;
import net.minecraft.world.level.dimension.LevelStem;

/** The dimensions a new world is made with. */
public record WorldDimensions(Registry<LevelStem> f_243948_) {
}

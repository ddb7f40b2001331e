// Stand-in for the host's net.minecraft.world.level.levelgen.feature.ConfiguredFeature: only what the mods call.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A feature (a tree, a patch...) ready to place. The stand-in registers none. */
public abstract class ConfiguredFeature {
    /** Places the feature at pos; true when it was placed. */
    public abstract boolean m_224953_(Level level, ChunkGenerator generator, RandomSource random, BlockPos pos);
}

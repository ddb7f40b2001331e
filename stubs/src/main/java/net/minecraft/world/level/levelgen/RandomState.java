// Stand-in for the host's net.minecraft.world.level.levelgen.RandomState: only what the mods call.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

/** The noise state of a level's generator. */
public class RandomState {
    private final Climate.Sampler sampler = new Climate.Sampler();

    public Climate.Sampler m_224579_() {
        return sampler;
    }
}

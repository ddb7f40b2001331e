// Stand-in for the host's net.minecraft.world.level.biome.Climate: only what the mods call.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    /** Samples the climate noise; the stand-in generates nothing, so it holds nothing. */
    public static final class Sampler {
    }
}

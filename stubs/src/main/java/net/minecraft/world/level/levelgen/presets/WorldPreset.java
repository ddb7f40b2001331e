// Stand-in for the host's net.minecraft.world.level.levelgen.presets.WorldPreset: only what the mods call.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldDimensions;

/** A kind of world offered when one is created (normal, flat...). */
public class WorldPreset {
    private final WorldDimensions dimensions;

    public WorldPreset(WorldDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public WorldDimensions m_247748_() {
        return dimensions;
    }
}

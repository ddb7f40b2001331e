// Stand-in for the host's net.minecraft.world.level.dimension.DimensionType: only what the mods call.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

/** The kind of a dimension (overworld, nether, end), known by its id. */
public class DimensionType {
    private final ResourceLocation id;

    public DimensionType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DimensionType[" + id + "]";
    }
}

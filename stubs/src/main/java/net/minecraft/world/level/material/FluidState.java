// Stand-in for the host's net.minecraft.world.level.material.FluidState: only what the mods call.
package net.minecraft.world.level.material;

/** The fluid in a block: none, or the block's own water or lava. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty");

    private final String fluid;

    public FluidState(String fluid) {
        this.fluid = fluid;
    }

    /**
     * Only the EMPTY instance itself counts as empty here.
     */
    public boolean m_76178_() {
        return this == EMPTY;
    }

    @Override
    public String toString() {
        return fluid;
    }
}

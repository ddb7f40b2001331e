// Stand-in for the host's net.minecraft.world.level.block.state.properties.DripstoneThickness: only what the mods call.
package net.minecraft.world.level.block.state.properties;

/** Where a piece of pointed dripstone sits in its column, from the point to the base. */
public enum DripstoneThickness {
    TIP_MERGE,
    TIP,
    FRUSTUM,
    MIDDLE,
    BASE
}

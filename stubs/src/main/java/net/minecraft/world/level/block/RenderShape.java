// Stand-in for the host's net.minecraft.world.level.block.RenderShape: only what the mods call.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}

// Stand-in for the host's net.minecraft.core.BlockPos: only what the mods call.
package net.minecraft.core;

public class BlockPos {
}

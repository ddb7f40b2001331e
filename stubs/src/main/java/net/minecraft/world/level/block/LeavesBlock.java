// Stand-in for the host's net.minecraft.world.level.block.LeavesBlock: only what the mods call.
package net.minecraft.world.level.block;

public class LeavesBlock {
}

// Stand-in for the host's net.minecraft.world.level.block.state.BlockState: only what the mods call.
package net.minecraft.world.level.block.state;

public class BlockState {
}

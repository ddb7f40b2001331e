// Stand-in for the host's net.minecraft.world.level.block.state.BlockBehaviour: only what the mods call.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
}

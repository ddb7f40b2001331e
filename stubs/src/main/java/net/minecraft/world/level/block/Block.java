// Stand-in for the host's net.minecraft.world.level.block.Block: only what the mods call.
package net.minecraft.world.level.block;

public class Block {
}

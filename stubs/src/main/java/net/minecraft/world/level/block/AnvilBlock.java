// Stand-in for the host's net.minecraft.world.level.block.AnvilBlock: only what the mods call.
package net.minecraft.world.level.block;

public class AnvilBlock {
}

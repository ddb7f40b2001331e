// Stand-in for the host's net.minecraft.world.level.block.Rotation: only what the mods call.
package net.minecraft.world.level.block;

public class Rotation {
}

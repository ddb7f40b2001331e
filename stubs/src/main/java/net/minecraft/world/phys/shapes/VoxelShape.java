// Stand-in for the host's net.minecraft.world.phys.shapes.VoxelShape: only what the mods call.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}

// Stand-in for the host's net.minecraft.world.ContainerHelper: only what the mods call.
package net.minecraft.world;

public class ContainerHelper {
}

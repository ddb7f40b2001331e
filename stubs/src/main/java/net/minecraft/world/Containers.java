// Stand-in for the host's net.minecraft.world.Containers: only what the mods call.
package net.minecraft.world;

public class Containers {
}

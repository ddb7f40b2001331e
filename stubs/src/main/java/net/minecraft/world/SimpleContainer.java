// Stand-in for the host's net.minecraft.world.SimpleContainer: only what the mods call.
package net.minecraft.world;

public class SimpleContainer {
}

// Stand-in for the host's net.minecraft.world.Container: only what the mods call.
package net.minecraft.world;

public class Container {
}

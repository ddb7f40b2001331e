// Stand-in for the host's net.minecraft.world.SimpleMenuProvider: only what the mods call.
package net.minecraft.world;

public class SimpleMenuProvider {
}

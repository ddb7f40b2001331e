// Stand-in for the host's net.minecraft.core.Direction: only what the mods call.
package net.minecraft.core;

public class Direction {
}

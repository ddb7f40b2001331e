// Stand-in for the host's net.minecraft.core.QuartPos: only what the mods call.
package net.minecraft.core;

public class QuartPos {
}

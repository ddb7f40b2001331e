// Stand-in for the host's net.minecraft.core.SectionPos: only what the mods call.
package net.minecraft.core;

public class SectionPos {
}

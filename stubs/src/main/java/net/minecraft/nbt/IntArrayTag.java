// Stand-in for the host's net.minecraft.nbt.IntArrayTag: only what the mods call.
package net.minecraft.nbt;

public class IntArrayTag {
}

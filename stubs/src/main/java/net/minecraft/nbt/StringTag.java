// Stand-in for the host's net.minecraft.nbt.StringTag: only what the mods call.
package net.minecraft.nbt;

public class StringTag {
}

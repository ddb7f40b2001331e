// Stand-in for the host's net.minecraft.nbt.ListTag: only what the mods call.
package net.minecraft.nbt;

public class ListTag {
}

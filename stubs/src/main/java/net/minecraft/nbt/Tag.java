// Stand-in for the host's net.minecraft.nbt.Tag: only what the mods call.
package net.minecraft.nbt;

public class Tag {
}

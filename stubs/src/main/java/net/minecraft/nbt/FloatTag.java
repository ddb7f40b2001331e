// Stand-in for the host's net.minecraft.nbt.FloatTag: only what the mods call.
package net.minecraft.nbt;

public class FloatTag {
}

// Stand-in for the host's net.minecraft.nbt.CompoundTag: only what the mods call.
package net.minecraft.nbt;

public class CompoundTag {
}

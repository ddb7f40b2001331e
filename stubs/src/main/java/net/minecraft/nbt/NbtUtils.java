// Stand-in for the host's net.minecraft.nbt.NbtUtils: only what the mods call.
package net.minecraft.nbt;

public class NbtUtils {
}

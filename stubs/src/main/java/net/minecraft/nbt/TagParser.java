// Stand-in for the host's net.minecraft.nbt.TagParser: only what the mods call.
package net.minecraft.nbt;

public class TagParser {
}

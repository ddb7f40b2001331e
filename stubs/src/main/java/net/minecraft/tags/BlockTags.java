// Stand-in for the host's net.minecraft.tags.BlockTags: only what the mods call.
package net.minecraft.tags;

public class BlockTags {
}

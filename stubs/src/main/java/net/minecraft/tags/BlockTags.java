// Stand-in for the host's net.minecraft.tags.BlockTags: only what the mods call.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags the mods name. */
public final class BlockTags {
    private static final ResourceLocation REGISTRY = new ResourceLocation("minecraft", "block");

    /** Blocks that need a diamond-level tool. */
    public static final TagKey<Block> f_144284_ = new TagKey<>(REGISTRY, new ResourceLocation("minecraft", "needs_diamond_tool"));

    private BlockTags() {
    }
}

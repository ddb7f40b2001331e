// Stand-in for the host's net.minecraft.world.level.levelgen.flat.FlatLayerInfo: only what the mods call.
package net.minecraft.world.level.levelgen.flat;

import net.minecraft.world.level.block.Block;

/** One layer of a flat world: a block, so many blocks high. */
public class FlatLayerInfo {
    private final int height;
    private final Block block;

    public FlatLayerInfo(int height, Block block) {
        this.height = height;
        this.block = block;
    }

    public int height() {
        return height;
    }

    public Block block() {
        return block;
    }
}

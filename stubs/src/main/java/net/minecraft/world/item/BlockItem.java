// Stand-in for the host's net.minecraft.world.item.BlockItem: only what the mods call.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** An item that places its block. */
public class BlockItem extends Item {

    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** A block item is named like its block. */
    @Override
    public String getDescriptionId() {
        return block.m_7705_();
    }
}

// Stand-in for the host's net.minecraft.world.item.GameMasterBlockItem: only what the mods call.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/**
 * Any player can place this block here; the game places it only for players allowed to use
 * operator blocks.
 */
public class GameMasterBlockItem extends BlockItem {
    public GameMasterBlockItem(Block block, Properties properties) {
        super(block, properties);
    }
}

// Stand-in for the host's net.minecraft.world.item.TippedArrowItem: only what the mods call.
package net.minecraft.world.item;

/**
 * Extends Item directly here; the game's TippedArrowItem extends ArrowItem.
 */
public class TippedArrowItem extends Item {
    public TippedArrowItem(Properties properties) {
        super(properties);
    }
}

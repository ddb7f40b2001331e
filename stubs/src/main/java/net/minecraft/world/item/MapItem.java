// Stand-in for the host's net.minecraft.world.item.MapItem: only what the mods call.
package net.minecraft.world.item;

/**
 * Extends Item directly here; the game's MapItem extends ComplexItem.
 */
public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }
}

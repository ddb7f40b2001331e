// Stand-in for the host's net.minecraft.world.item.TridentItem: only what the mods call.
package net.minecraft.world.item;

public class TridentItem extends Item {
    /**
     * No charging, throwing or riptide here, unlike the game's TridentItem.
     */
    public TridentItem(Properties properties) {
        super(properties);
    }
}

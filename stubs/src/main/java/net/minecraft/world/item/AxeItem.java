// Stand-in for the host's net.minecraft.world.item.AxeItem: only what the mods call.
package net.minecraft.world.item;

/**
 * Using this axe on a block does nothing, since it inherits Item's PASS; the game's axe strips
 * logs and scrapes copper.
 */
public class AxeItem extends DiggerItem {
    public AxeItem(Properties properties) {
        super(properties);
    }
}

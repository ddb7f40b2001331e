// Stand-in for the host's net.minecraft.world.item.EnchantedBookItem: only what the mods call.
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }
}

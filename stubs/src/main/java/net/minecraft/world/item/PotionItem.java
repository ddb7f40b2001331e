// Stand-in for the host's net.minecraft.world.item.PotionItem: only what the mods call.
package net.minecraft.world.item;

/**
 * Adds nothing to Item here; the game's PotionItem applies its effects when drunk.
 */
public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }
}

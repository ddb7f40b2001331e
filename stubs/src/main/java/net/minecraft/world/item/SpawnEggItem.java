// Stand-in for the host's net.minecraft.world.item.SpawnEggItem: only what the mods call.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    /**
     * Takes only Properties here; the game's SpawnEggItem also takes an entity type and two
     * colours.
     */
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}

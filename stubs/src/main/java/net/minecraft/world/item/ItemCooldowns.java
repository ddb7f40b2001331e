// Stand-in for the host's net.minecraft.world.item.ItemCooldowns: only what the mods call.
package net.minecraft.world.item;

/** A player's item cooldowns. The stand-in has no item use that waits for one, so none is kept. */
public class ItemCooldowns {

    /** Puts the item on cooldown for the given number of ticks. */
    public void m_41524_(Item item, int ticks) {
    }
}

// Stand-in for the host's net.minecraft.world.item.ItemCooldowns: only what the mods call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** A player's item cooldowns: an item on cooldown can't be used until its ticks have passed. */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    /** Puts the item on cooldown for the given number of ticks. */
    public void m_41524_(Item item, int ticks) {
        endTicks.put(item, tickCount + ticks);
    }

    public boolean isOnCooldown(Item item) {
        return endTicks.containsKey(item);
    }

    /** One tick of the player: the cooldowns that are over end. */
    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}

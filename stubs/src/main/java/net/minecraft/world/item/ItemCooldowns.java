// Stand-in for the host's net.minecraft.world.item.ItemCooldowns: only what the mods call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** A player's item cooldowns, counted in ticks; its owner calls tick() once per game tick. */
public class ItemCooldowns {

    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    /** Puts the item on cooldown for the given number of ticks. */
    public void m_41524_(Item item, int ticks) {
        endTicks.put(item, tickCount + ticks);
    }

    public boolean isOnCooldown(Item item) {
        return endTicks.getOrDefault(item, tickCount) > tickCount;
    }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}

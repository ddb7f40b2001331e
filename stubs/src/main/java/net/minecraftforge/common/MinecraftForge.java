// Stand-in for the host's net.minecraftforge.common.MinecraftForge: only what the mods call.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game's bus: server, player, level, entity, tick and render events. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}

// Stand-in for the host's net.minecraftforge.eventbus.api.EventPriority: only what the mods call.
package net.minecraftforge.eventbus.api;

/** Listener order: HIGHEST runs first. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}

// Stand-in for the host's net.minecraftforge.eventbus.api.IEventBus: only what the mods call.
package net.minecraftforge.eventbus.api;

public class IEventBus {
}

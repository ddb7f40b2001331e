// Stand-in for the host's net.minecraftforge.eventbus.api.EventPriority: only what the mods call.
package net.minecraftforge.eventbus.api;

public class EventPriority {
}

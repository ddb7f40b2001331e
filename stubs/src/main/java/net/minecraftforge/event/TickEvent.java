// Stand-in for the host's net.minecraftforge.event.TickEvent: only what the mods call.
package net.minecraftforge.event;

public class TickEvent {
}

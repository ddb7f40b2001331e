// Stand-in for the host's net.minecraftforge.client.event.MovementInputUpdateEvent: only what the mods call.
package net.minecraftforge.client.event;

public class MovementInputUpdateEvent {
}

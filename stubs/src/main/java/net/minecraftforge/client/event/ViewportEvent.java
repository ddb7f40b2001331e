// Stand-in for the host's net.minecraftforge.client.event.ViewportEvent: only what the mods call.
package net.minecraftforge.client.event;

public class ViewportEvent {
}

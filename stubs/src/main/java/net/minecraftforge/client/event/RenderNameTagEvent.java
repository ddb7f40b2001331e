// Stand-in for the host's net.minecraftforge.client.event.RenderNameTagEvent: only what the mods call.
package net.minecraftforge.client.event;

public class RenderNameTagEvent {
}

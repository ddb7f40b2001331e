// Stand-in for the host's net.minecraftforge.event.server.ServerStoppedEvent: only what the mods call.
package net.minecraftforge.event.server;

public class ServerStoppedEvent {
}

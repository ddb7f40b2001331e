// Stand-in for the host's net.minecraftforge.event.server.ServerStartedEvent: only what the mods call.
package net.minecraftforge.event.server;

public class ServerStartedEvent {
}

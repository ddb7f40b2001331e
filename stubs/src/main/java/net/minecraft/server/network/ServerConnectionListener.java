// Stand-in for the host's net.minecraft.server.network.ServerConnectionListener: only what the mods call.
package net.minecraft.server.network;

public class ServerConnectionListener {
}

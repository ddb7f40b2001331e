// Stand-in for the host's net.minecraftforge.network.NetworkEvent: only what the mods call.
package net.minecraftforge.network;

public class NetworkEvent {
}

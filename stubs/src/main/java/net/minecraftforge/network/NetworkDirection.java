// Stand-in for the host's net.minecraftforge.network.NetworkDirection: only what the mods call.
package net.minecraftforge.network;

public class NetworkDirection {
}

// Stand-in for the host's net.minecraftforge.network.NetworkRegistry: only what the mods call.
package net.minecraftforge.network;

public class NetworkRegistry {
}

// Stand-in for the host's net.minecraftforge.network.ConnectionData: only what the mods call.
package net.minecraftforge.network;

public class ConnectionData {
}

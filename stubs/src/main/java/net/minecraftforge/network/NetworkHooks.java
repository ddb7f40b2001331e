// Stand-in for the host's net.minecraftforge.network.NetworkHooks: only what the mods call.
package net.minecraftforge.network;

public class NetworkHooks {
}

// Stand-in for the host's net.minecraft.network.Connection: only what the mods call.
package net.minecraft.network;

public class Connection {
}

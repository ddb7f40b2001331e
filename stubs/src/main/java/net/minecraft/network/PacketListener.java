// Stand-in for the host's net.minecraft.network.PacketListener: only what the mods call.
package net.minecraft.network;

/** Receives the packets of one side of a connection. */
public interface PacketListener {
}

// Stand-in for the host's net.minecraft.network.protocol.PacketFlow: only what the mods call.
package net.minecraft.network.protocol;

/** Which way packets go on a connection. */
public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}

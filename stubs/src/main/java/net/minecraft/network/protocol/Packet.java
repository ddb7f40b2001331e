// Stand-in for the host's net.minecraft.network.protocol.Packet: only what the mods call.
package net.minecraft.network.protocol;

public class Packet {
}

// Stand-in for the host's net.minecraftforge.network.PacketDistributor: only what the mods call.
package net.minecraftforge.network;

public class PacketDistributor {
}

// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket: only what the mods call.
package net.minecraft.network.protocol.game;

public class ClientboundSetTitleTextPacket {
}

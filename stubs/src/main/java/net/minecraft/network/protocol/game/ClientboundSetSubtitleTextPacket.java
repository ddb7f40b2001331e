// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket: only what the mods call.
package net.minecraft.network.protocol.game;

public class ClientboundSetSubtitleTextPacket {
}

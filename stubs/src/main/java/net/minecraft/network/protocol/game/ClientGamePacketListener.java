// Stand-in for the host's net.minecraft.network.protocol.game.ClientGamePacketListener: only what the mods call.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client's side of the game protocol. */
public interface ClientGamePacketListener extends PacketListener {
}

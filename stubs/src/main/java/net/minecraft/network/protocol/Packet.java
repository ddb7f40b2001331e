// Stand-in for the host's net.minecraft.network.protocol.Packet: only what the mods call.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A message of the game protocol, handled by a listener of type T. */
public interface Packet<T extends PacketListener> {
}

// Stand-in for the host's net.minecraft.network.FriendlyByteBuf: only what the mods call.
package net.minecraft.network;

public class FriendlyByteBuf {
}

// Stand-in for the host's net.minecraft.client.multiplayer.resolver.ServerAddress: only what the mods call.
package net.minecraft.client.multiplayer.resolver;

public class ServerAddress {
}

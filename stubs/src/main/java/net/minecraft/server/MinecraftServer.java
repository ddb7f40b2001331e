// Stand-in for the host's net.minecraft.server.MinecraftServer: only what the mods call.
package net.minecraft.server;

public class MinecraftServer {
}

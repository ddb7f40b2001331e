// Stand-in for the host's net.minecraft.server.level.ServerLevel: only what the mods call.
package net.minecraft.server.level;

public class ServerLevel {
}

// Stand-in for the host's net.minecraft.server.level.ServerBossEvent: only what the mods call.
package net.minecraft.server.level;

public class ServerBossEvent {
}

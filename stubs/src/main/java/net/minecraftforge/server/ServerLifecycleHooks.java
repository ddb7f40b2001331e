// Stand-in for the host's net.minecraftforge.server.ServerLifecycleHooks: only what the mods call.
package net.minecraftforge.server;

public class ServerLifecycleHooks {
}

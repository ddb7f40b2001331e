// Stand-in for the host's net.minecraftforge.server.ServerLifecycleHooks: only what the mods call.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    /** The running server, or null when none runs. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** The launcher sets the server when it starts and clears it when it has stopped. */
    public static void setCurrentServer(MinecraftServer server) {
        // Forge itself sets this from its server lifecycle hooks.
        currentServer = server;
    }
}

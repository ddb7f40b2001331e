/*
 * Callback receiving the server and a bridge action message; onServerStarting is optional and
 * empty by default.
 */
package app.arena;

import net.minecraft.server.MinecraftServer;

public interface ServerLifecycleListener extends PlacardSource {
    void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage message);

    default void onServerStarting(MinecraftServer server) {
    }
}

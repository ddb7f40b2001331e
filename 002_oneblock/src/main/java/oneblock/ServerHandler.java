/*
 * Server-side action hook: handle processes a request, and init does nothing by default.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;

public interface ServerHandler extends Rule {
    void handle(MinecraftServer server, Action.Request info);

    default void init(MinecraftServer server) {
    }
}

// Stand-in for the host's net.minecraft.client.multiplayer.ClientPacketListener: the client's side of the game connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Connection connection;
    private boolean closed;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public Connection m_104910_() {
        return connection;
    }

    // Sends a command (without the slash) as the player typed it; the integrated server runs it on its thread.
    public void m_246623_(String command) {
        LocalPlayer player = minecraft.f_91074_;
        IntegratedServer server = minecraft.m_91092_();
        if (closed || player == null || server == null || !(player.serverPlayer() instanceof ServerPlayer serverPlayer)) {
            System.out.println("[client] no server to send the command to: /" + command);
            return;
        }
        server.execute(() -> server.m_129892_().m_230957_(serverPlayer.m_20203_(), command));
    }

    public void close() {
        closed = true;
    }
}

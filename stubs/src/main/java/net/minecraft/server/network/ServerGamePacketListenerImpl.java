// Stand-in for the host's net.minecraft.server.network.ServerGamePacketListenerImpl: only what the mods call.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The server's end of a player's connection: what is sent to that player goes through here. */
public class ServerGamePacketListenerImpl {
    /** The player's connection. */
    public final Connection f_9742_;
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.player = player;
    }

    /** Sends a packet to the player; what it shows on screen is printed as one line. */
    public void m_9829_(Packet<?> packet) {
        if (!f_9742_.isConnected()) {
            return;
        }
        // Nothing is written to the connection: titles and subtitles are printed and every other
        // packet is dropped, where the game sends each packet to the client.
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            System.out.println("[title] " + player.m_6302_() + ": " + title.getText().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            System.out.println("[subtitle] " + player.m_6302_() + ": " + subtitle.getText().getString());
        }
    }

    /**
     * Disconnects the player with a reason: prints it and takes the player out of the game. When it is the person's
     * own game, its client hears it on its next tick and leaves the world, which stops the integrated server.
     */
    public void m_9942_(Component reason) {
        if (!f_9742_.isConnected()) {
            return;
        }
        System.out.println("[disconnect] " + player.m_6302_() + ": " + reason.getString());
        f_9742_.disconnect(reason);
        if (server != null) {
            server.m_6846_().remove(player);
        }
        Minecraft client = Minecraft.m_91087_();
        client.m_6937_(() -> {
            if (client.m_91403_() != null && client.m_91403_().m_104910_() == f_9742_) client.disconnected(reason);
        });
    }
}

// Stand-in for the host's net.minecraft.network.Connection: only what the mods call.
package net.minecraft.network;

import java.net.SocketAddress;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.local.LocalAddress;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

/** A player's network connection; in the one-process game it is local unless put on a channel. */
public class Connection extends SimpleChannelInboundHandler<Packet<?>> {
    private static final SocketAddress LOCAL = new LocalAddress("local-game");

    private final PacketFlow receiving;
    private final SocketAddress remote;
    private Channel channel;
    private Component disconnectedReason;

    public Connection(PacketFlow receiving) {
        this(receiving, null);
    }

    /** A connection from another game at that address (a LAN guest's). */
    public Connection(PacketFlow receiving, SocketAddress remote) {
        this.receiving = receiving;
        this.remote = remote;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext context) {
        this.channel = context.channel();
    }

    /**
     * Minecraft hands each received packet to the connection's packet listener here; this stub
     * drops it.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext context, Packet<?> packet) {
        // Packets arriving on a channel are not used in the stand-in.
    }

    public PacketFlow getReceiving() {
        return receiving;
    }

    public Channel channel() {
        return channel;
    }

    /** The other end's address: the channel's, the guest's, or the in-memory local address. */
    public SocketAddress m_129523_() {
        if (channel != null && channel.remoteAddress() != null) {
            return channel.remoteAddress();
        }
        return remote != null ? remote : LOCAL;
    }

    public boolean isConnected() {
        // A connection with no channel counts as connected in this stub; in Minecraft a connection
        // is connected only while it has an open channel.
        return disconnectedReason == null && (channel == null || channel.isOpen());
    }

    /** Closes the connection with a reason. */
    public void disconnect(Component reason) {
        if (disconnectedReason != null) {
            return;
        }
        disconnectedReason = reason;
        if (channel != null && channel.isOpen()) {
            channel.close();
        }
    }

    /** Why the connection closed, or null while open. */
    public Component getDisconnectedReason() {
        return disconnectedReason;
    }
}

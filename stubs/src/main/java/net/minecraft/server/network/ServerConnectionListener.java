// Stand-in for the host's net.minecraft.server.network.ServerConnectionListener: only what the mods call.
package net.minecraft.server.network;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

/** The server's listening sockets (opened when the world is opened to the network). */
public class ServerConnectionListener {
    private final List<ChannelFuture> channels = Collections.synchronizedList(new ArrayList<>());
    private EventLoopGroup group;

    /** Listens on address:port (every address when null); a game client connecting there is accepted and held. */
    public void m_9711_(InetAddress address, int port) throws IOException {
        synchronized (channels) {
            if (group == null) {
                // A single NIO thread of its own, shut down by stop; the game shares one event
                // loop group, using epoll where it can, across its listeners.
                group = new NioEventLoopGroup(1);
            }
            ChannelFuture future = new ServerBootstrap()
                    .group(group)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel channel) {
                            // The stand-in speaks no game protocol: the connection stays open until either side closes it.
                        }
                    })
                    .localAddress(address, port)
                    .bind()
                    .awaitUninterruptibly();
            if (!future.isSuccess()) {
                throw new IOException("Could not listen on " + address + ":" + port, future.cause());
            }
            channels.add(future);
        }
    }

    /** Closes every listening socket. */
    public void stop() {
        synchronized (channels) {
            for (ChannelFuture future : channels) {
                future.channel().close().awaitUninterruptibly();
            }
            channels.clear();
            if (group != null) {
                group.shutdownGracefully();
                group = null;
            }
        }
    }
}

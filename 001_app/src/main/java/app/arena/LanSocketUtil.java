package app.arena;

import com.mojang.logging.LogUtils;

import io.netty.channel.ChannelFuture;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.server.LanServerPinger;
import net.minecraft.server.network.ServerConnectionListener;

import org.slf4j.Logger;

final class LanSocketUtil {
    private LanSocketUtil() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();
    static final int ABRIR_ATTEMPTS = 20;
    static final long RETRY_DELAY_MS = 50L;

    /**
     * The result is true only when at least one LAN channel was closed and the loopback bind then
     * succeeded.
     */
    static boolean openTunnelOnly(IntegratedServer server, int port) {
        LanSocketUtil.stopLanPinger(server);
        boolean opened = LanSocketUtil.bindLoopback(server.m_129919_(), port);
        LOGGER.info("[sala] Mundo solo para el tunel: anuncio en la wifi apagado, escucha solo en 127.0.0.1 {}", opened ? "si" : "NO");
        return opened;
    }

    static void stopLanPinger(IntegratedServer server) {
        // The pinger field is found by its type. It is interrupted only when its value is a
        // Thread, and a missing field does nothing.
        if (LanSocketUtil.getFieldOfType(server, IntegratedServer.class, LanServerPinger.class) instanceof Thread pinger) {
            pinger.interrupt();
        }
    }

    // Closes the non-loopback channels bound to the port and reopens the port on 127.0.0.1 only.
    static boolean bindLoopback(ServerConnectionListener listener, int port) {
        boolean closedLanChannels = false;
        List<ChannelFuture> list = listener == null ? null : LanSocketUtil.findChannelList(listener);
        if (list == null) {
            return false;
        }
        // Locks the list itself while removing from it, so the removal happens under that list's
        // monitor.
        synchronized (list) {
            Iterator<ChannelFuture> it = list.iterator();
            while (it.hasNext()) {
                ChannelFuture future = it.next();
                if (!LanSocketUtil.isLanAddress(future.channel().localAddress(), port)) continue;
                future.channel().close().syncUninterruptibly();
                it.remove();
                closedLanChannels = true;
            }
        }
        // When no LAN channel on the port was found, the loopback bind is not attempted and false
        // is returned.
        if (!closedLanChannels) {
            return false;
        }
        // Up to 20 binds with 50 ms pauses in between, which adds up to about 950 ms of sleeping
        // in the worst case.
        return LanSocketUtil.openWithRetries(() -> listener.m_9711_(InetAddress.getByName("127.0.0.1"), port), port, 20, 50L);
    }

    /**
     * Stops at the first success. There is no pause after the final attempt, and only the last
     * exception is kept for the warning.
     */
    static boolean openWithRetries(SocketOpener opener, int port, int attempts, long delayMs) {
        Exception last = null;
        for (int attempt = 1; attempt <= attempts; ++attempt) {
            try {
                opener.abrir();
                if (attempt > 1) {
                    LOGGER.info("[sala] Escucha en 127.0.0.1:{} abierta al intento {}", port, attempt);
                }
                return true;
            }
            catch (Exception e) {
                last = e;
                if (attempt >= attempts) continue;
                LanSocketUtil.sleepQuietly(delayMs);
            }
        }
        LOGGER.warn("[sala] No se pudo escuchar en 127.0.0.1:{} tras {} intentos: {}", new Object[]{port, attempts, String.valueOf(last)});
        return false;
    }

    private static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static boolean isLanAddress(SocketAddress address, int port) {
        return address instanceof InetSocketAddress isa && isa.getPort() == port && (isa.getAddress() == null || !isa.getAddress().isLoopbackAddress());
    }

    // Finds the listener's List<ChannelFuture> field by its generic type.
    static List<ChannelFuture> findChannelList(Object listener) {
        for (Field field : listener.getClass().getDeclaredFields()) {
            // Only fields declared on the listener's own runtime class are searched, and the
            // element type must be exactly ChannelFuture.
            if (!List.class.isAssignableFrom(field.getType()) || !(field.getGenericType() instanceof ParameterizedType pt) || pt.getActualTypeArguments()[0] != ChannelFuture.class) continue;
            try {
                field.setAccessible(true);
                return (List)field.get(listener);
            }
            catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    // Returns the value of the first field declared in ownerClass whose type fits fieldType.
    static Object getFieldOfType(Object owner, Class<?> ownerClass, Class<?> fieldType) {
        // Superclass fields are not searched, and the first field that matches ends the search,
        // even when reading it fails.
        for (Field field : ownerClass.getDeclaredFields()) {
            if (!fieldType.isAssignableFrom(field.getType())) continue;
            try {
                field.setAccessible(true);
                return field.get(owner);
            }
            catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    @FunctionalInterface
    interface SocketOpener {
        public void abrir() throws Exception;
    }
}

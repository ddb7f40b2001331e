package oneblock;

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

/**
 * Helpers para la fase "anunciar solo por el túnel": encontrar los canales por
 * los que entra el tráfico LAN, cerrarlos y reabrir en loopback reintentando, y
 * detener el pinger de LAN.
 */
final class LanTunnelHelper {

    private LanTunnelHelper() {}

    private static final Logger LOG = LogUtils.getLogger();

    /** Reintentos al reabrir el socket. */
    static final int RETRY_COUNT = 20;
    static final long RETRY_DELAY_MS = 50;

    /**
     * Mundo solo para el túnel: apaga el anuncio LAN (detiene el pinger) y reabre
     * la escucha SOLO en loopback.
     */
    static boolean restrictToLoopback(IntegratedServer server, int port) {
        // The LAN pinger is stopped first, so the announcement ends even when the rebind below
        // fails.
        stopLanPinger(server);
        // The rebind result is returned as is, and the pinger stays stopped even when it is false.
        boolean rebound = rebindToLoopback(server.m_129919_(), port);
        LOG.info("[sala] Mundo solo para el tunel: anuncio en la wifi apagado, escucha solo en 127.0.0.1 {}",
                rebound ? "si" : "NO");
        return rebound;
    }

    static void stopLanPinger(IntegratedServer server) {
        Object pinger = findFieldValue(server, IntegratedServer.class, LanServerPinger.class);
        // Only a Thread value is interrupted. If the field is not found or holds null, the pinger
        // keeps running and no error is raised.
        if (pinger instanceof Thread thread) {
            thread.interrupt();
        }
    }

    /**
     * Cierra los canales ligados al puerto real que NO sean loopback y los vuelve
     * a abrir con {@code bindAddress 127.0.0.1}.
     *
     * <p>Devuelve {@code true} solo si se CERRO lo externo y se pudo reabrir en
     * loopback. Si cerró pero no pudo reabrir, devuelve {@code false} y el mundo
     * queda sin escucha. Si no cerró nada, devuelve {@code false} y deja la
     * escucha como estaba.
     */
    static boolean rebindToLoopback(ServerConnectionListener listener, int port) {
        // A null listener, or one with no readable list of channel futures, returns false and
        // leaves every channel untouched.
        List<ChannelFuture> channels = listener == null ? null : findChannelFutureList(listener);
        if (channels == null) {
            return false;
        }
        boolean closedExternal = false;
        // Iteration and removal run while holding the list's own lock, so they cannot interleave
        // with other code that locks the same list.
        synchronized (channels) {
            for (Iterator<ChannelFuture> it = channels.iterator(); it.hasNext(); ) {
                ChannelFuture channelFuture = it.next();
                // Only channels on this port that are not loopback are closed. Loopback channels
                // are kept, so a second call closes nothing and returns false.
                if (matchesExternalPort(channelFuture.channel().localAddress(), port)) {
                    // The close is waited for so the port is released before the reopen. It can
                    // still be briefly busy, which is why the reopen retries.
                    channelFuture.channel().close().syncUninterruptibly();
                    // Removal goes through the iterator so the loop can continue over the same
                    // list.
                    it.remove();
                    closedExternal = true;
                }
            }
        }
        // When nothing external was closed, no second loopback listener is opened.
        if (!closedExternal) {
            return false;
        }
        // With 20 attempts and 50 ms between them, the reopen waits at most 19 sleeps, about 950
        // ms, before giving up.
        return openWithRetries(
                () -> listener.m_9711_(InetAddress.getByName("127.0.0.1"), port),
                port, RETRY_COUNT, RETRY_DELAY_MS);
    }

    /** Abre vía {@code attempt} hasta {@code attempts} veces; devuelve si quedó abierto. */
    static boolean openWithRetries(ListenAttempt attempt, int port, int attempts, long delayMs) {
        // The last failure is kept only for the final warning.
        Exception last = null;
        for (int i = 1; i <= attempts; i++) {
            try {
                attempt.abrir();
                if (i > 1) {
                    LOG.info("[sala] Escucha en 127.0.0.1:{} abierta al intento {}", port, i);
                }
                return true;
            } catch (Exception e) {
                last = e;
                // There is no sleep after the final attempt.
                if (i < attempts) {
                    sleepQuietly(delayMs);
                }
            }
        }
        LOG.warn("[sala] No se pudo escuchar en 127.0.0.1:{} tras {} intentos: {}",
                port, attempts, String.valueOf(last));
        return false;
    }

    private static void sleepQuietly(long delayMs) {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException ie) {
            // This restores the interrupt flag. Later sleeps then throw at once, so any remaining
            // attempts run back to back.
            Thread.currentThread().interrupt();
        }
    }

    /** {@code true} si la dirección es el puerto real y NO está en loopback (dirección LAN). */
    static boolean matchesExternalPort(SocketAddress address, int port) {
        return address instanceof InetSocketAddress inet
                && inet.getPort() == port
                && (inet.getAddress() == null || !inet.getAddress().isLoopbackAddress());
    }

    /** Busca por reflexión el campo-lista de {@link ChannelFuture} de la escucha de red. */
    @SuppressWarnings("unchecked")
    static List<ChannelFuture> findChannelFutureList(Object listener) {
        // Only fields declared on the runtime class are searched, not its superclasses, and the
        // first matching field wins.
        for (Field field : listener.getClass().getDeclaredFields()) {
            if (List.class.isAssignableFrom(field.getType())
                    && field.getGenericType() instanceof ParameterizedType pt
                    && pt.getActualTypeArguments()[0] == ChannelFuture.class) {
                try {
                    field.setAccessible(true);
                    return (List<ChannelFuture>) field.get(listener);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // A reflection failure returns null, the same as "not found".
                    return null;
                }
            }
        }
        return null;
    }

    /** Valor del primer campo de {@code owner} asignable a {@code type}, vía reflexión. */
    static Object findFieldValue(Object target, Class<?> owner, Class<?> type) {
        // The search scans the fields of owner, not the runtime class of target. The field's value
        // may itself be null.
        for (Field field : owner.getDeclaredFields()) {
            if (type.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return field.get(target);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Intento de abrir una escucha; puede fallar. */
    @FunctionalInterface
    interface ListenAttempt {
        /**
         * Any exception counts as a failed attempt.
         */
        void abrir() throws Exception;
    }
}

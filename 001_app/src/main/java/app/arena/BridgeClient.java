package app.arena;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Conexión a la app desde el juego: lee el anuncio del puente ({@link BridgeConfig}) y mantiene
 * un socket TCP al loopback, reintentando con una espera entre intentos. Una conexión por vez.
 */
public final class BridgeClient {
    private static final Logger LOGGER = LoggerFactory.getLogger("examplestream_plantilla/puente");

    // Loopback como IPv4 fijo, sin resolver nombres.
    static final InetAddress LOCALHOST = localhost();

    private final List<Path> searchPaths;
    private final BridgeChannel handler;

    /**
     * The delay between attempts is reset only once a peer reports ready.
     */
    private final RetryBackoff backoff = new RetryBackoff();
    private final Thread thread;
    private volatile boolean running = true;
    /**
     * volatile because stop() reads socket and writer from another thread.
     */
    private volatile Socket socket;
    private volatile BridgeWriter writer;
    private String lastStatus;

    public BridgeClient(List<Path> searchPaths, BridgeChannel handler) {
        this.searchPaths = List.copyOf(searchPaths);
        this.handler = handler;
        this.thread = new Thread(this::runLoop, "tlj-puente");
        // A daemon thread does not keep the JVM alive on exit.
        this.thread.setDaemon(true);
    }

    public void start() {
        this.thread.start();
    }

    /** Cierra la conexión y detiene el hilo. */
    public void stop() {
        // Da hasta 2 s para vaciar la cola de salida antes de cerrar.
        BridgeWriter w = this.writer;
        // The drain must happen before running is cleared. Otherwise the reader could exit and
        // close the writer first.
        if (w != null) w.awaitDrain(2000);
        this.running = false;
        // Cerrar el socket desbloquea al hilo del puente si está leyendo.
        closeQuietly(this.socket);
        // The interrupt cuts short the sleep between reconnect attempts.
        this.thread.interrupt();
    }

    private void runLoop() {
        while (this.running) {
            BridgeConfig.Found found = BridgeConfig.firstFound(this.searchPaths);
            if (found == null) {
                reportStatus("Esperando a la app: no hay anuncio en " + this.searchPaths);
            } else {
                connect(found.config(), found.path());
            }

            // Skips the sleep once stop() has been called.
            if (!this.running) return;
            try {
                Thread.sleep(this.backoff.nextDelay());
            } catch (InterruptedException e) {
                // interrupt lo pone stop(); el while confirma si hay cierre o reconexión.
                if (!this.running) return;
            }
        }
    }

    private void connect(BridgeConfig cfg, Path path) {
        // El try-with-resources garantiza cerrar el socket en todas las salidas.
        try (Socket sock = new Socket()) {
            // Published before connect(), so stop() can close the socket even while connecting.
            this.socket = sock;
            if (!this.running) return;

            // A refused or timed-out connect (2000 ms) ends in the IOException branch.
            sock.connect(new InetSocketAddress(LOCALHOST, cfg.port()), 2000);
            sock.setTcpNoDelay(true);
            // Con timeout, la lectura despierta y se comprueba running.
            sock.setSoTimeout(500);

            // Toda salida al socket pasa por un emisor asíncrono; si falla, cierra el socket y
            // ese cierre despierta al lector de abajo.
            BridgeWriter bridgeWriter = new BridgeWriter(sock.getOutputStream(), () -> closeQuietly(sock));
            bridgeWriter.start();
            this.writer = bridgeWriter;
            // Entrega el emisor al canal junto con la clave del anuncio.
            this.handler.announce(bridgeWriter, cfg.key());

            reportStatus("Conectado a la app en 127.0.0.1:" + cfg.port() + " (anuncio en " + path + ")");
            try {
                readLines(sock);
            } finally {
                // Detaches before closing, so the handler no longer sends through this writer.
                this.handler.detach(bridgeWriter);
                this.writer = null;
                bridgeWriter.close();
            }
            // Si el canal registró un motivo de rechazo, se informa.
            String cause = this.handler.getRejectReason();
            reportStatus(cause != null
                    ? "La app rechazo la conexion: " + cause
                    : "Conexion con la app cerrada");
        } catch (IOException e) {
            reportStatus("La app no contesta en 127.0.0.1:" + cfg.port());
        } finally {
            this.socket = null;
        }
    }

    private void readLines(Socket sock) throws IOException {
        Reader reader = new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8);
        LineSplitter lines = new LineSplitter(this.handler::receive);
        char[] buffer = new char[8192];
        while (this.running) {
            int read;
            try {
                read = reader.read(buffer);
            } catch (SocketTimeoutException e) {
                // Sin datos: se comprueba si el canal pide cerrar.
                if (this.handler.isTimedOut()) return;
                continue;
            }
            // A return of -1 means the peer closed its end of the stream.
            if (read < 0) return; // peer cerrado
            if (!lines.feed(buffer, 0, read)) {
                reportStatus("La app mando una linea de mas de 65536: se cierra");
                return;
            }
            // Un peer operativo reinicia la espera entre reintentos.
            if (this.handler.isWelcomed()) {
                this.backoff.reset();
            }
            if (this.handler.isTimedOut()) return;
        }
    }

    private void reportStatus(String status) {
        // The same status is logged only once in a row.
        if (status.equals(this.lastStatus)) return;
        this.lastStatus = status;
        LOGGER.info("[puente] {}", status);
    }

    private static void closeQuietly(Socket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static InetAddress localhost() {
        try {
            // Fixed bytes, with no name lookup involved.
            return InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        } catch (UnknownHostException e) {
            // Las literales IPv4 no necesitan resolución: no puede fallar.
            throw new IllegalStateException(e);
        }
    }
}

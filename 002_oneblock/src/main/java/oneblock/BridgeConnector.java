package oneblock;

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

/** Conecta Minecraft con la app local y reintenta si se corta. */
public final class BridgeConnector {
    private static final Logger LOG = LoggerFactory.getLogger("panetonlive_plantilla/puente");

    /** La app siempre corre en esta misma maquina. */
    static final InetAddress LOCALHOST = localhostAddress();

    private final List<Path> archivos;
    private final StateListener handler;
    /** Pausa entre reintentos de conexion con la app. */
    private final RewardCycler espera = new RewardCycler();

    private final Thread thread;
    private volatile boolean running = true;
    private volatile Socket socket;
    private volatile BridgeWriter writer;
    /**
     * Only touched from the connector thread, since runLoop, connectTo and pump all run there.
     */
    private String ultimoLog;

    public BridgeConnector(List<Path> archivos, StateListener handler) {
        this.archivos = List.copyOf(archivos);
        this.handler = handler;
        this.thread = new Thread(this::runLoop, "tlj-puente");
        // Daemon, so a connector that is never stopped does not keep the JVM alive.
        this.thread.setDaemon(true);
    }

    /** Arranca el hilo de conexion. Los handlers llegan en el constructor. */
    public void start() {
        thread.start();
    }

    /** Espera a vaciar el writer y cierra el socket y el hilo. */
    public void stop() {
        // Draining comes first, while running is still true and the socket still open, so queued
        // lines get up to 2000 ms to be sent before the connection is cut.
        BridgeWriter w = writer;
        if (w != null) w.awaitDrain(2000);

        running = false;
        // Closing the socket makes a blocked connect or read throw, and the interrupt wakes the
        // sleep between retries.
        closeQuietly(socket);
        thread.interrupt();
    }

    private void runLoop() {
        while (running) {
            BridgeConfig.Located anuncio = BridgeConfig.firstValid(archivos);
            if (anuncio == null) {
                logOnce("Esperando a la app: no hay anuncio en " + archivos);
            } else {
                connectTo(anuncio.config(), anuncio.path());
            }
            if (!running) return;
            try {
                Thread.sleep(espera.next());
            } catch (InterruptedException e) {
                // An interrupt without stop just starts the next attempt early.
                if (!running) return;
            }
        }
    }

    private void connectTo(BridgeConfig anuncio, Path origen) {
        try (Socket mine = new Socket()) {
            // The socket is published before connecting so stop can abort the 2 s connect; the
            // running check after it covers a stop that came before the field was set.
            this.socket = mine;
            if (!running) return;
            mine.connect(new InetSocketAddress(LOCALHOST, anuncio.port()), 2000);
            mine.setTcpNoDelay(true);
            // The 500 ms read timeout makes pump wake regularly to check running and
            // handler.isTimedOut.
            mine.setSoTimeout(500);

            BridgeWriter out = new BridgeWriter(mine.getOutputStream(),
                    () -> closeQuietly(mine));
            out.startThread();
            this.writer = out;
            handler.announce(out, anuncio.key());
            logOnce("Conectado a la app en 127.0.0.1:" + anuncio.port()
                    + " (anuncio en " + origen + ")");
            try {
                pump(mine);
            } finally {
                // The finally block detaches and closes the writer even when pump throws.
                handler.detach(out);
                this.writer = null;
                out.close();
            }
            // This is reached only when pump returns normally; an IOException from pump goes to
            // the catch and logs that the app does not answer.
            String reason = handler.getRejectReason();
            logOnce(reason != null ? "La app rechazo la conexion: " + reason
                    : "Conexion con la app cerrada");
        } catch (IOException e) {
            logOnce("La app no contesta en 127.0.0.1:" + anuncio.port());
        } finally {
            this.socket = null;
        }
    }

    private void pump(Socket mine) throws IOException {
        Reader in = new InputStreamReader(mine.getInputStream(), StandardCharsets.UTF_8);
        // feed returns false when a line grows past the buffer limit, and the connection is
        // dropped.
        LineBuffer lines = new LineBuffer(handler::receive);
        char[] buf = new char[8192];
        for (; running; ) {
            int n;
            try {
                n = in.read(buf);
            } catch (SocketTimeoutException silencioso) {
                // A timeout is not an end of stream. It ends the connection only when
                // handler.isTimedOut() is true.
                if (handler.isTimedOut()) {
                    return;
                }
                continue;
            }
            if (n < 0) {
                return;
            }
            if (!lines.feed(buf, 0, n)) {
                logOnce("La app mando una linea de mas de 65536: se cierra");
                return;
            }

            if (handler.isWelcomed()) {
                // Once the app has welcomed the client, the retry pause sequence is reset for the
                // next reconnection.
                espera.reset();
            }

            if (handler.isTimedOut()) {
                return;
            }
        }
    }

    /** Registra el mensaje solo si difiere del anterior. */
    private void logOnce(String mensaje) {
        if (mensaje.equals(ultimoLog)) return;
        ultimoLog = mensaje;
        LOG.info("[puente] {}", mensaje);
    }

    private static void closeQuietly(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignorado) {
        }
    }

    private static InetAddress localhostAddress() {
        try {
            // Building the address from literal bytes avoids any name lookup.
            return InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }
}

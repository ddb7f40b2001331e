package app.arena;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Emisor de líneas del puente con cola y hilo propios: {@link #enviar} encola la línea y un
 * hilo daemon la escribe al socket, así quien envía no espera a la red.
 *
 * <p>Si la escritura falla o la cola desborda, el fallo se comunica una vez por el callback
 * {@code onFailure} y el emisor se apaga; las líneas posteriores se descartan.
 */
final class BridgeWriter implements LineSender {
    /**
     * The queue is capped at 4096 lines; overflow fails the connection rather than blocking the
     * sender.
     */
    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(4096);
    private final OutputStream out;
    private final Runnable onFailure;
    private final Thread writerThread;
    /**
     * Counts lines that are queued or written but not yet flushed. awaitDrain waits on this count.
     */
    private final AtomicInteger pending = new AtomicInteger();
    // Se apaga al cerrar, al fallar la escritura o al desbordarse la cola.
    private volatile boolean open = true;

    BridgeWriter(OutputStream out, Runnable onFailure) {
        // Buffer para juntar las líneas de la cola en un solo flush.
        this.out = new BufferedOutputStream(out);
        this.onFailure = onFailure;
        this.writerThread = new Thread(this::writeLoop, "tlj-puente-salida");
        this.writerThread.setDaemon(true);
    }

    void start() {
        this.writerThread.start();
    }

    /** Cierra el emisor: apaga el hilo de escritura sin vaciar lo que quede en cola. */
    void close() {
        this.open = false;
        this.writerThread.interrupt();
    }

    /**
     * Espera (acotado por {@code maxMs}) a que el hilo de escritura vacíe la cola.
     */
    void awaitDrain(long maxMs) {
        // Converts maxMs to nanoseconds for comparison with nanoTime.
        long deadline = System.nanoTime() + maxMs * 1_000_000L;
        try {
            // Waiting stops early once the writer is closed or has failed.
            while (this.open && this.pending.get() > 0 && System.nanoTime() < deadline) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void enviar(String linea) {
        if (!this.open) return;
        // The count goes up before the offer, so awaitDrain never sees zero while a line is in
        // transit.
        this.pending.incrementAndGet();
        if (!this.queue.offer(linea)) {
            this.pending.decrementAndGet();
            // Cola llena: no se espera, se da la conexión por caída.
            fail();
        }
    }

    private void writeLoop() {
        try {
            while (this.open) {
                // poll con timeout para comprobar `open` periódicamente.
                String linea = this.queue.poll(250, TimeUnit.MILLISECONDS);
                if (linea == null) continue;
                // Vaciar toda la cola ya encolada y hacer un solo flush; pending se descuenta
                // después, para que awaitDrain espere a la escritura real.
                int esc = 0;
                do {
                    // Lines are written exactly as given; no separator is added here.
                    this.out.write(linea.getBytes(StandardCharsets.UTF_8));
                    esc++;
                    linea = this.queue.poll();
                } while (linea != null);
                this.out.flush();
                // The count goes down only after the flush, when the bytes have left the buffer.
                this.pending.addAndGet(-esc);
            }
        } catch (InterruptedException e) {
            // Interrumpido por close().
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            fail();
        }
    }

    private void fail() {
        // The open flag makes sure onFailure runs at most once.
        if (!this.open) return;
        this.open = false;
        this.onFailure.run();
    }
}

/*
 * enviar puts lines in a bounded queue of 4096, and a daemon thread writes them to a buffered
 * stream, flushing after each batch it drains. pending counts lines queued but not yet flushed,
 * which lets awaitDrain wait for zero. A full queue or a write IOException closes the writer and
 * runs onFailure. close only stops the thread and does not run that callback.
 */
package oneblock;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Escribe lineas al socket de la app en un hilo propio.
 */
final class BridgeWriter implements LineSink {
    private final LinkedBlockingQueue<String> buffer = new LinkedBlockingQueue<>(4096);
    private final OutputStream out;
    private final Runnable onFailure;
    private final Thread writerThread;
    private final AtomicInteger pending = new AtomicInteger();
    private volatile boolean open = true;

    BridgeWriter(OutputStream out, Runnable onFailure) {
        this.out = new BufferedOutputStream(out);
        this.onFailure = onFailure;
        this.writerThread = new Thread(this::writeLoop, "tlj-puente-salida");
        this.writerThread.setDaemon(true);
    }

    void startThread() {
        writerThread.start();
    }

    void close() {
        open = false;
        writerThread.interrupt();
    }

    void awaitDrain(long timeoutMillis) {
        // For example, 2000 ms gives a deadline 2_000_000_000 ns ahead.
        long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
        try {
            // It also stops once the writer is closed, because nothing would drain the rest.
            while (open && pending.get() > 0 && System.nanoTime() < deadline) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void enviar(String deltaJson) {
        if (!open) return;
        // The increment comes before offer so the writer thread can never subtract a line that has
        // not been counted yet.
        pending.incrementAndGet();
        // offer never blocks, so a full queue counts as a failure instead of stalling the caller.
        if (!buffer.offer(deltaJson)) {
            pending.decrementAndGet();
            fail();
        }
    }

    private void writeLoop() {
        try {
            while (open) {
                // The 250 ms poll lets the loop see open turn false.
                String linea = buffer.poll(250, TimeUnit.MILLISECONDS);
                if (linea == null) continue;
                int drained = 0;

                do {
                    // Lines are written as given, with no terminator added.
                    out.write(linea.getBytes(StandardCharsets.UTF_8));
                    drained++;
                } while ((linea = buffer.poll()) != null);

                out.flush();
                // The count drops only after the flush, so awaitDrain waits for bytes actually
                // handed to the stream.
                pending.addAndGet(-drained);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            fail();
        }
    }

    private void fail() {
        // Runs the callback only while still open, so a failure after close does nothing.
        if (!open) return;
        open = false;
        onFailure.run();
    }
}

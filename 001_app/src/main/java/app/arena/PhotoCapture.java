package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

// T: the value stored per cell
public final class PhotoCapture<T> {
    /** Cells drained from the backend per update while a repair runs. */
    public static final int MAX_BATCH = 2048;

    public enum CaptureResult {
        NADA,
        FOTO_TOMADA,
        REPARADO
    }

    private BlockGrid<T> source;

    private final BudgetedBuffer<T> backend;

    private BlockGrid<T>.GridCursor pending;

    private boolean busy;
    private boolean requested;
    private final List<int[]> queued = new ArrayList<>();
    private boolean progressed;
    private boolean needsReset;

    private int workCount;
    private int resultCount;

    public PhotoCapture(BlockGrid<T> source, BudgetedBuffer<T> backend) {
        this.source = source;
        this.backend = backend;
    }

    public void request() {
        requested = true;
    }

    public boolean isBusy() {
        // True while the grid is still filling, a repair is requested, the backend is draining, or
        // the grid is being re-scanned.
        return !source.isComplete() || requested || busy || pending != null;
    }

    public boolean isReady() {
        return source.isComplete();
    }

    public BudgetedBuffer<T> getBackend() {
        return backend;
    }

    /**
     * Queue a cell to be re-read at the next update.
     */
    public void queue(int x, int y, int z) {
        // Duplicates are kept, and each one is applied again.
        queued.add(new int[]{x, y, z});
    }

    // Apply queued cells: inside the grid they are re-sampled, outside it they are
    // removed from the backend. Returns whether any cells were queued.
    private boolean flushQueue(BlockGrid.BlockSampler<T> sampler) {
        if (queued.isEmpty()) {
            return false;
        }
        for (var cell : queued) {
            // Cells inside the grid are re-sampled; cells outside are removed from the backend.
            if (source.getBounds().contains(cell[0], cell[1], cell[2])) {
                source.set(cell[0], cell[1], cell[2], sampler.sample(cell[0], cell[1], cell[2]));
            } else {
                backend.remove(cell[0], cell[1], cell[2]);
            }
        }
        queued.clear();
        return true;
    }

    // Whether the last update applied queued cells.
    public boolean hasProgressed() {
        return progressed;
    }

    public void add(int x, int y, int z, Supplier<T> supplier) {
        // cells inside the grid come from the photo itself
        if (!source.getBounds().contains(x, y, z)) {
            backend.add(x, y, z, supplier);
        }
    }

    /**
     * Swap the photographed grid. The backend is cleared once the new grid
     * has been filled.
     */
    public void setSource(BlockGrid<T> source) {
        this.source = source;
        pending = null;
        busy = false;
        // A pending request stays set. Old backend cells remain until the new grid finishes
        // filling.
        needsReset = true;
    }

    /**
     * Advance the photo by one budgeted step: fill the grid first; once it is
     * complete, a requested repair drains the backend and then re-scans the grid.
     */
    public CaptureResult update(boolean paused, Function<int[], T> mapper, BlockGrid.BlockSampler<T> sampler) {
        // The queue is flushed on every update, even while paused or filling.
        progressed = flushQueue(sampler);

        if (!source.isComplete()) {
            // fill the grid, a limited number of cells per call
            if (!source.fill(mapper, 64 * 1024)) {
                return CaptureResult.NADA;
            }
            if (needsReset) {
                backend.clear();
                needsReset = false;
            }
            return CaptureResult.FOTO_TOMADA;
        }
        // Pausing only stops repairs; filling continues above.
        if (paused) {
            return CaptureResult.NADA;
        }

        // start a requested repair
        if (requested && !busy && pending == null) {
            requested = false;
            busy = true;
            workCount = 0;
            resultCount = 0;
        }
        if (busy) {
            // drain the backend in batches
            workCount += backend.drain(sampler, MAX_BATCH);
            // Keeps returning NADA until the backend is empty, MAX_BATCH cells per call.
            if (!backend.isEmpty()) {
                return CaptureResult.NADA;
            }

            // backend drained: re-scan the grid
            busy = false;
            pending = source.cursor();
        }
        if (pending != null && pending.step(sampler, 64 * 1024)) {
            resultCount = pending.getChangedCount();
            pending = null;
            return CaptureResult.REPARADO;
        }
        return CaptureResult.NADA;
    }

    public int getWorkCount() {
        return workCount;
    }

    public int getResultCount() {
        return resultCount;
    }

    public BlockGrid<T> getSource() {
        return source;
    }
}

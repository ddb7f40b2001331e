/*
 * Stores every block of a box as an unsigned 16-bit index into a palette of distinct blocks, so
 * each cell costs two bytes. A grid from createEmpty starts incomplete and is filled in budgeted
 * slices by repeated fill calls. One from fromSnapshot is complete at once. Only a complete grid
 * answers get, set and cursor. A GridCursor walks the cells in storage order (x fastest, then z,
 * then y) and writes each stored block back into a BlockSampler where it differs.
 */
package app.arena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/** Foto de los bloques de una caja, guardados como indices de una paleta. */
public final class BlockGrid<T> {

    /**
     * The palette stops growing at 65535 entries, so every index from 0 to 65534 fits a 16-bit
     * cell; INDEX_RANGE counts the 65536 values such a cell can hold.
     */
    public static final int MAX_INDEX = 65535;
    public static final int INDEX_RANGE = MAX_INDEX + 1;

    private final Scenario.Bounds bounds;
    final List<T> palette;
    private final Map<T, Integer> paletteIndex;
    /**
     * Read back with Short.toUnsignedInt so indexes above 32767 survive the narrowing cast; 40000
     * is stored as -25536 and reads back as 40000.
     */
    final short[] cells;
    private int fillCursor;
    private boolean complete;

    public interface BlockSampler<T> {
        T sample(int x, int y, int z);

        void write(int x, int y, int z, T block);

        default boolean sameBlock(T first, T second) {
            return first.equals(second);
        }
    }

    private BlockGrid(Scenario.Bounds bounds, List<T> palette, short[] cells, boolean complete) {
        this.bounds = bounds;
        this.palette = palette;
        this.cells = cells;
        this.complete = complete;
        this.paletteIndex = new HashMap<>();
        for (int i = 0; i < palette.size(); i++) {
            this.paletteIndex.put(palette.get(i), i);
        }
    }

    public static <T> BlockGrid<T> createEmpty(Scenario.Bounds bounds) {
        // The cap also keeps the int cast below from overflowing. The new cells are all zero while
        // the palette is empty, so the grid must stay incomplete until fill has sampled every
        // cell.
        if (bounds.volume() > 2_000_000) {
            throw new IllegalArgumentException("Caja demasiado grande");
        }
        return new BlockGrid<>(bounds, new ArrayList<>(), new short[(int) bounds.volume()], false);
    }

    public static <T> BlockGrid<T> fromSnapshot(Scenario.Bounds bounds, List<T> palette, short[] cells) {
        if (cells.length != bounds.volume()) {
            throw new IllegalArgumentException("La foto no es de esta caja");
        }
        // Every index is checked here so get and GridCursor never read past the palette later;
        // palette and cells are then copied, so the caller's arrays no longer affect the grid.
        for (short cell : cells) {
            if (Short.toUnsignedInt(cell) >= palette.size()) {
                throw new IllegalArgumentException("La foto nombra un bloque fuera de su paleta");
            }
        }
        return new BlockGrid<>(bounds, new ArrayList<>(palette), cells.clone(), true);
    }

    public Scenario.Bounds getBounds() {
        return this.bounds;
    }

    public boolean isComplete() {
        return complete;
    }

    public List<T> getPalette() {
        return List.copyOf(this.palette);
    }

    public short[] getCells() {
        return this.cells.clone();
    }

    public boolean fill(Function<int[], T> sampler, int budget) {
        if (complete) {
            return true;
        }
        int total = cells.length;
        // At least one cell is sampled per call even for a zero or negative budget, so repeated
        // calls always finish. With 100 cells, cursor 90 and budget 25, end is 100.
        int end = Math.min(total, fillCursor + Math.max(1, budget));
        // One array is reused for every cell, so the sampler must read the coordinates during the
        // call and not keep the array.
        int[] coordinates = new int[3];
        while (fillCursor < end) {
            decodeIndex(fillCursor, coordinates);
            T block = Objects.requireNonNull(sampler.apply(coordinates), "bloque sin estado");
            Integer id = paletteIndex.get(block);
            if (id == null) {
                // The throw leaves the cursor on the failing cell and keeps the cells and palette
                // entries already added.
                if (palette.size() >= MAX_INDEX) {
                    throw new IllegalStateException("El escenario pasa de " + MAX_INDEX + " estados distintos");
                }
                id = palette.size();
                palette.add(block);
                paletteIndex.put(block, id);
            }
            cells[fillCursor] = (short) (int) id;
            fillCursor++;
        }
        if (fillCursor >= total) {
            complete = true;
            fillCursor = 0;
        }
        return complete;
    }

    public GridCursor cursor() {
        if (!complete) {
            throw new IllegalStateException("La foto del escenario todavia no esta completa");
        }
        return new GridCursor();
    }

    /**
     * Silently ignored while incomplete, outside the box, or when a new block would need a palette
     * slot past MAX_INDEX; get likewise returns null instead of throwing.
     */
    public void set(int x, int y, int z, T block) {
        if (!complete || !bounds.contains(x, y, z)) {
            return;
        }
        Integer id = paletteIndex.get(block);
        if (id == null) {
            if (palette.size() >= MAX_INDEX) {
                return;
            }
            id = palette.size();
            palette.add(block);
            paletteIndex.put(block, id);
        }
        cells[indexOf(x, y, z)] = (short) (int) id;
    }

    public T get(int x, int y, int z) {
        if (!complete || !bounds.contains(x, y, z)) {
            return null;
        }
        return palette.get(Short.toUnsignedInt(cells[indexOf(x, y, z)]));
    }

    /**
     * For a box at the origin with sizeX 4 and sizeZ 3, (x 1, y 2, z 1) gives (2*3 + 1)*4 + 1 =
     * 29.
     */
    private int indexOf(int x, int y, int z) {
        return ((y - bounds.minY()) * bounds.sizeZ() + (z - bounds.minZ())) * bounds.sizeX()
            + (x - bounds.minX());
    }

    /**
     * Inverse of indexOf: 29 gives x = 29 % 4 = 1, z = (29 / 4) % 3 = 1, y = 29 / 12 = 2.
     */
    void decodeIndex(int index, int[] coordinates) {
        int sizeX = bounds.sizeX();
        int sizeZ = bounds.sizeZ();
        coordinates[0] = bounds.minX() + index % sizeX;
        coordinates[2] = bounds.minZ() + (index / sizeX) % sizeZ;
        coordinates[1] = bounds.minY() + index / (sizeX * sizeZ);
    }

    /**
     * Reads the grid's palette and cells live, so set calls made during a walk change the cells
     * not yet stepped over; changedCount counts writes, not visited cells.
     */
    public final class GridCursor {

        private int index;
        private int changedCount;

        public boolean isDone() {
            return index >= cells.length;
        }

        public int getChangedCount() {
            return changedCount;
        }

        public boolean step(BlockSampler<T> target, int budget) {
            int end = Math.min(cells.length, index + Math.max(1, budget));
            int[] coordinates = new int[3];
            while (index < end) {
                decodeIndex(index, coordinates);
                T desired = palette.get(Short.toUnsignedInt(cells[index]));
                T current = target.sample(coordinates[0], coordinates[1], coordinates[2]);
                // Blocks that sameBlock finds equal are not rewritten, so an untouched area costs
                // no writes.
                if (!target.sameBlock(desired, current)) {
                    target.write(coordinates[0], coordinates[1], coordinates[2], desired);
                    changedCount++;
                }
                index++;
            }
            return isDone();
        }
    }
}

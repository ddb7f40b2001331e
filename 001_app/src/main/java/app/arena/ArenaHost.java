package app.arena;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.random.RandomGenerator;

/** Contract an arena instance implements. */
public interface ArenaHost {

    /** World tiles. */
    enum Tile { CURACION, GRIETA, HUNDIDO, COFRE, FUERZA, MARCA_DEL_RAYO, AIRE, FONDO, LAVA, CARRERA, PINCHO, PINCHO_BASE }

    /**
     * height() rises 0.15 per delay step: yOffset 1 with delay 10 gives 2.5.
     */
    record Spawn(String name, String label, double x, double z, double radius, double yOffset, int delay, int count) {
        public double height() {
            return yOffset + 0.15 * delay;
        }
    }

    /* ---------- environment ---------- */

    long seed();

    RandomGenerator random();

    FloorShape shape();

    double width();

    double depth();

    int floorY();

    int maxSpawns();

    int maxWaves();

    ZonePlanner zones();

    List<Spawn> spawns();

    /* ---------- world effects ---------- */

    void place(String mobId, double spawnChance);

    /** Like place, but returns whether it succeeded. */
    boolean tryPlace(String mobId, double spawnChance);

    void remove(String floorId);

    void removeAll(String mobId);

    void spawnTile(Tile tile, double x, double topY, double z, int count, double spreadY);

    void spawnTile(Tile tile, double x, double topY, double z);

    void mark(double x, double y, double z);

    void log(String message, Object... args);

    /* ---------- world cells ---------- */

    boolean isOpen(int cellX, int cellZ);

    boolean isOpen(int cellX, int floorBaseY, int cellZ);

    /** Contents of a world cell. */
    Object cellAt(int x, int y, int z);

    /** Sets one cell. */
    void setCell(int x, int y, int z, Object tile);

    /**
     * Places a spike one above the floor: a spike for size 0, a spike base from size 1 on.
     */
    default boolean placeSpike(int cellX, int cellZ, SpikeSize size, boolean runeChance) {
        // Any size past the first ordinal places a spike base. This default always reports
        // success.
        setCell(cellX, floorY() + 1, cellZ, size.ordinal() >= 1 ? Tile.PINCHO_BASE : Tile.PINCHO);
        return true;
    }

    /** Grows a spike one size; null once it is at the largest size. */
    default SpikeSize growSpike(int cellX, int cellZ, SpikeSize size) {
        // This relies on SpikeSize declaration order: each call moves to the next constant and
        // stops at GRANDE, so any constant declared after GRANDE is never reached.
        if (size.ordinal() >= SpikeSize.GRANDE.ordinal()) return null;
        setCell(cellX, floorY() + 1, cellZ, Tile.PINCHO_BASE);
        return SpikeSize.values()[size.ordinal() + 1];
    }

    /** Per-tick hook. */
    default void onTick() {}

    /** Hook for a batch of cells. */
    default void onCells(Collection<int[]> cells) {}

    /** Hook when something is placed at a cell. */
    default void onPlace(int cellX, int floorBaseY, int cellZ) {}

    /** Hook when something is removed at a cell. */
    default void onRemove(int cellX, int floorBaseY, int cellZ) {}

    /** Chance used for spikes. */
    default double spikeChance() {
        return 0.6;
    }

    /* ---------- arena extensions ---------- */

    /** Sets the locked cells. */
    void setLocked(Set<Long> locked);

    /** Spawns a power entity at a position. */
    Object spawnPower(double x, double y, double z, PowerKind kind);

    /** Hook for a power pickup. */
    default void onPower(Object power, long now, double playerY) {}

    /** Kind a power takes for a cell key, with a fallback. */
    PowerKind rollPower(String cellKey, PowerKind fallback);

    /** Removes a power entity. */
    void removePower(Object power);
}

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
     * One live fighter as the director sees it: its id (the name the world calls look up), its
     * viewer key, position, health fraction, score and status.
     */
    record Spawn(String id, String tile, double x, double y, double z, double strength, int weight, int speed) {
        /** The id under which the world calls (lift, heal, strike) find the fighter. */
        public String kind() {
            return id;
        }

        /** Health fraction, the pressure a crowd sample compares. */
        public double pressure() {
            return strength;
        }
    }

    /* ---------- environment ---------- */

    long getTick();

    RandomGenerator getRandom();

    FloorShape getPathfinder();

    double getOriginX();

    double getOriginZ();

    int getFloorY();

    int getCellCount();

    int getDifficulty();

    ZonePlanner getRoomState();

    List<Spawn> getTargets();

    /** Widest fighter alive, never under 0.6. */
    double getMaxWidth();

    default long seed() { return getTick(); }

    default long time() { return getTick(); }

    default long now() { return getTick(); }

    default long gameTime() { return getTick(); }

    default RandomGenerator random() { return getRandom(); }

    default FloorShape shape() { return getPathfinder(); }

    default FloorShape bounds() { return getPathfinder(); }

    default double width() { return getOriginX(); }

    default double depth() { return getOriginZ(); }

    default double centerX() { return getOriginX(); }

    default double centerZ() { return getOriginZ(); }

    /** The floor grid is (x, z); its second axis is called y by the grids. */
    default double centerY() { return getOriginZ(); }

    default double x() { return getOriginX(); }

    default double y() { return getFloorY(); }

    default double z() { return getOriginZ(); }

    default int floorY() { return getFloorY(); }

    default int baseY() { return getFloorY(); }

    /** Radius of the floor's shape. */
    default double radius() { return getPathfinder().radius(); }

    default double arenaRadius() { return radius(); }

    /** How far the closing ring still reaches. */
    default double reach() { return getCellCount(); }

    default int maxSpawns() { return getCellCount(); }

    default int maxWaves() { return getDifficulty(); }

    default double extent() { return getMaxWidth(); }

    default double entityWidth() { return getMaxWidth(); }

    default ZonePlanner zones() { return getRoomState(); }

    default ZonePlanner zonePlanner() { return getRoomState(); }

    default ZonePlanner planner() { return getRoomState(); }

    default List<Spawn> spawns() { return getTargets(); }

    /* ---------- world effects ---------- */

    void heal(String player, double fraction);

    boolean addDamageBonus(String player, double amount);

    void strike(String player);

    void lift(String player);

    void spawnParticles(Tile tile, double x, double y, double z, int count, double speed);

    void playEffectSound(Tile tile, double x, double y, double z);

    void onShake(double x, double y, double z);

    void logEvent(String name, Object... data);

    default void place(String mobId, double spawnChance) { heal(mobId, spawnChance); }

    default void applyTile(String player, double fraction) { heal(player, fraction); }

    /** Like place, but returns whether it succeeded. */
    default boolean tryPlace(String mobId, double spawnChance) { return addDamageBonus(mobId, spawnChance); }

    default void remove(String floorId) { strike(floorId); }

    default void placeTile(String player) { strike(player); }

    default void removeAll(String mobId) { lift(mobId); }

    default void clearSpawn(String player) { lift(player); }

    default void spawnTile(Tile tile, double x, double topY, double z, int count, double spreadY) {
        spawnParticles(tile, x, topY, z, count, spreadY);
    }

    default void placeTile(Tile tile, double x, double topY, double z, int count, double spreadY) {
        spawnParticles(tile, x, topY, z, count, spreadY);
    }

    default void spawnTile(Tile tile, double x, double topY, double z) { playEffectSound(tile, x, topY, z); }

    default void placeTile(Tile tile, double x, double topY, double z) { playEffectSound(tile, x, topY, z); }

    default void spawnEffect(Tile tile, double x, double topY, double z) { playEffectSound(tile, x, topY, z); }

    default void playEffect(Tile tile, double x, double topY, double z) { playEffectSound(tile, x, topY, z); }

    default void mark(double x, double y, double z) { onShake(x, y, z); }

    default void strike(double x, double y, double z) { onShake(x, y, z); }

    default void log(String message, Object... args) { logEvent(message, args); }

    default void announce(String key) { logEvent(key); }

    default void sendMessage(String key) { logEvent(key); }

    /* ---------- world cells ---------- */

    boolean isStandable(int cellX, int cellZ);

    boolean isEmptyCell(int x, int y, int z);

    Object getBlock(int x, int y, int z);

    void setBlock(int x, int y, int z, Object tile);

    boolean isPassable(int cellX, int cellZ, SpikeSize size, boolean fromTop);

    SpikeSize findNode(int cellX, int cellZ, SpikeSize hint);

    void clearGrid();

    void markCells(Collection<int[]> cells);

    void emitBlockDust(int cellX, int cellZ, int seed);

    void sendBlockCrack(int cellX, int cellZ, int stage);

    default boolean isOpen(int cellX, int cellZ) { return isStandable(cellX, cellZ); }

    default boolean isOpen(int cellX, int floorBaseY, int cellZ) { return isEmptyCell(cellX, floorBaseY, cellZ); }

    /** Contents of a world cell. */
    default Object cellAt(int x, int y, int z) { return getBlock(x, y, z); }

    default Object blockAt(int x, int y, int z) { return getBlock(x, y, z); }

    /** Sets one cell. */
    default void setCell(int x, int y, int z, Object tile) { setBlock(x, y, z, tile); }

    default boolean tryPlaceSpike(int cellX, int cellZ, SpikeSize size, boolean boss) {
        return isPassable(cellX, cellZ, size, boss);
    }

    default SpikeSize upgradeSpike(int cellX, int cellZ, SpikeSize size) { return findNode(cellX, cellZ, size); }

    default void flush() { clearGrid(); }

    default void notifyChanged(Collection<int[]> cells) { markCells(cells); }

    default void preview(int cellX, int cellZ, int seed) { emitBlockDust(cellX, cellZ, seed); }

    /** Crack stage of a floor cell; a negative stage clears it. */
    default void setStage(int cellX, int cellZ, int stage) { sendBlockCrack(cellX, cellZ, stage); }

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

    void onFloorBroken(Set<Long> cells);

    Object placePedestal(double x, double y, double z, PowerKind kind);

    void tickPedestal(Object pedestal, long now, double progress);

    PowerKind grantReward(String player, PowerKind kind);

    void removePedestal(Object pedestal);

    /** Sets the locked cells. */
    default void setLocked(Set<Long> locked) { onFloorBroken(locked); }

    default void applyCells(Set<Long> cells) { onFloorBroken(cells); }

    /** Spawns a power entity at a position. */
    default Object spawnPower(double x, double y, double z, PowerKind kind) { return placePedestal(x, y, z, kind); }

    /** Hook for a power pickup. */
    default void onPower(Object power, long now, double playerY) { tickPedestal(power, now, playerY); }

    /** Kind a power takes for a cell key, with a fallback. */
    default PowerKind rollPower(String cellKey, PowerKind fallback) { return grantReward(cellKey, fallback); }

    /** Removes a power entity. */
    default void removePower(Object power) { removePedestal(power); }
}

/*
 * Keeps a journal of block changes in and around an arena box so they can be put back later. The
 * constructor loads a grid store and a journal from the level and builds a PhotoCapture from the
 * box's grid and the journal's entries. recordChanges and recordSnapshots feed it each changed
 * position plus its six neighbours. With repair mode off they only queue positions; with it on
 * they add the block state as it is now or as it was before a placement. setRepairMode switches
 * the mode, drives the capture's update and calls m_77762_ on the stores when the capture reports
 * changes.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sigue en un diario los cambios de bloques del escenario de la arena para poder repararlos.
 */
public final class ArenaScene {

    private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_arena/escenario");
    /**
     * Cached once because Direction.values() returns a fresh array on every call, and neighborsOf
     * runs for every recorded position.
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    private final ServerLevel level;
    private final Scenario box;
    private final GridSavedData stateStore;
    private final ScenarioJournal saver;
    private final LevelBlockAccess snapshotter;
    private final PhotoCapture<BlockSnapshot2> diary;

    // Se avisa una sola vez de que el diario llego a su tope, hasta que deje de estarlo.
    private boolean warned;

    // Modo fijado por setRepairMode: decide como se anotan los cambios.
    private boolean repairing;

    /**
     * Order matters: stateStore and saver must exist before the capture is built, because it takes
     * the grid for the box bounds from one and the journal entries from the other.
     */
    public ArenaScene(final ServerLevel level, final Scenario box) {
        this.level = level;
        this.box = box;
        this.stateStore = GridSavedData.load(level);
        this.saver = ScenarioJournal.forLevel(level);
        this.snapshotter = new LevelBlockAccess(level);
        this.diary = new PhotoCapture<>(this.stateStore.ensureGrid(box.bounds()), this.saver.getEntries());
    }

    /**
     * Only calls request() on the capture; any clearing happens later, inside the capture's own
     * update.
     */
    public void clearDiary() {
        this.diary.request();
    }

    public boolean isDiaryFull() {
        return this.diary.isBusy();
    }

    public boolean hasChanges() {
        return this.diary.isReady();
    }

    /**
     * The grid for the box is reset and set as the capture's new source; the log says the journal
     * is emptied once that photo is finished.
     */
    public void takePhoto() {
        this.diary.setSource(this.stateStore.resetGrid(this.box.bounds()));
        LOGGER.info("[escenario] fijando el escenario: foto nueva de la caja; al terminarla se vacia el diario");
    }

    public int getDiaryBlockCount() {
        return this.diary.getBackend().size();
    }

    public boolean isDiaryOverflowing() {
        return this.diary.getBackend().isOverflowed();
    }

    /**
     * repairing is set before the update, so any record call after this one already follows the
     * new mode.
     */
    public void setRepairMode(final boolean active) {
        this.repairing = active;
        final int countBefore = this.getDiaryBlockCount();
        // The resolver gets a three-int array {x, y, z} and also passes the box's floor height to
        // the block access, which serves as the second argument too.
        final PhotoCapture.CaptureResult result = this.diary.update(active,
                pos -> this.snapshotter.resolve(pos[0], pos[1], pos[2], this.box.floorY()),
                this.snapshotter);
        // The journal is marked again only when the entry count moved, for example from 120 to 0
        // after a repair.
        if (this.getDiaryBlockCount() != countBefore) {
            this.saver.m_77762_();
        }
        if (this.diary.hasProgressed()) {
            this.stateStore.m_77762_();
            this.saver.m_77762_();
        }
        // A finished photo marks both stores, then logs the grid's volume and how many distinct
        // states its palette holds.
        if (result == PhotoCapture.CaptureResult.FOTO_TOMADA) {
            this.stateStore.m_77762_();
            this.saver.m_77762_();
            final BlockGrid captured = this.diary.getSource();
            LOGGER.info("[escenario] foto tomada: {} bloques, {} estados distintos",
                    captured.getBounds().volume(), captured.getPalette().size());
        } else if (result == PhotoCapture.CaptureResult.REPARADO) {
            LOGGER.info("[escenario] mundo reparado: {} bloques del diario y {} de la caja devueltos a como estaban",
                    this.diary.getWorkCount(), this.diary.getResultCount());
        }
        // The overflow warning is re-armed only once the journal is back under its limit, so a
        // later overflow logs again.
        if (!this.isDiaryOverflowing()) {
            this.warned = false;
        }
    }

    /**
     * Every changed position is recorded before any neighbour, so a position that is both changed
     * and next to another change is first recorded as itself.
     */
    public void recordChanges(final List<BlockPos> positions) {
        // With repair mode off nothing is read from the world; with two positions, touchAll makes
        // 2 + 2×6 = 14 queue calls.
        if (!this.repairing) {
            this.touchAll(positions);
            return;
        }
        for (final BlockPos pos : positions) {
            this.recordCurrent(pos);
        }
        for (final BlockPos pos : positions) {
            this.recordNeighbors(pos);
        }
        this.checkJournalLimit();
    }

    /**
     * Works like recordChanges, but the stored state comes from the event snapshot's replaced
     * block and tag, not from the world as it is after the placement.
     */
    public void recordSnapshots(final List<BlockSnapshot> snapshots) {
        if (!this.repairing) {
            final List<BlockPos> positions = new ArrayList<>(snapshots.size());
            for (final BlockSnapshot snapshot : snapshots) {
                positions.add(snapshot.getPos());
            }
            this.touchAll(positions);
            return;
        }
        for (final BlockSnapshot snapshot : snapshots) {
            final BlockPos pos = snapshot.getPos();
            // Se anota el bloque que habia antes de la colocacion.
            this.diary.add(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    () -> BlockSnapshot2.ofTag(snapshot.getReplacedBlock(), snapshot.getTag()));
        }
        for (final BlockSnapshot snapshot : snapshots) {
            this.recordNeighbors(snapshot.getPos());
        }
        this.checkJournalLimit();
    }

    /**
     * Each position and its six neighbours are queued, seven calls each; duplicates are not
     * filtered here.
     */
    private void touchAll(final List<BlockPos> positions) {
        for (final BlockPos pos : positions) {
            this.diary.queue(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            for (final BlockPos neighbor : neighborsOf(pos)) {
                this.diary.queue(neighbor.m_123341_(), neighbor.m_123342_(), neighbor.m_123343_());
            }
        }
    }

    /**
     * The state is passed as a supplier, so it is read only if and when the capture calls it.
     */
    private void recordCurrent(final BlockPos pos) {
        this.diary.add(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                () -> this.snapshotter.getBlock(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
    }

    // Anota las casillas vecinas que no son aire.
    private void recordNeighbors(final BlockPos pos) {
        for (final BlockPos neighbor : neighborsOf(pos)) {
            if (!this.level.m_8055_(neighbor).m_60795_()) {
                this.recordCurrent(neighbor);
            }
        }
    }

    /**
     * Called after every recording pass, so the journal is marked each time. The warning fires
     * once per overflow, and the two figures are literals in the message only.
     */
    private void checkJournalLimit() {
        this.saver.m_77762_();
        if (this.isDiaryOverflowing() && !this.warned) {
            this.warned = true;
            LOGGER.warn("[escenario] el diario de cambios llego a su tope ({} sitios o {} bytes de datos): lo que se cambie fuera de la caja en sitios nuevos no se reparara hasta la proxima reparacion",
                    50000, 16777216L);
        }
    }

    /** Los bloques reemplazados por una colocacion, uno o varios. */
    public static List<BlockSnapshot> snapshotsOf(final BlockEvent.EntityPlaceEvent event) {
        // A multi-place event gives every replaced snapshot, copied into an immutable list; any
        // other placement gives just its single snapshot.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multi) {
            return List.copyOf(multi.getReplacedBlockSnapshots());
        }
        return List.of(event.getBlockSnapshot());
    }

    /** El bloque golpeado y la casilla contigua por la cara golpeada. */
    public static List<BlockPos> positionsOf(final BlockHitResult hit) {
        return List.of(hit.m_82425_(), hit.m_82425_().m_121945_(hit.m_82434_()));
    }

    /** Las casillas vecinas de un sitio, una por direccion. */
    public static List<BlockPos> neighborsOf(final BlockPos pos) {
        // Capacity is the direction count, six, so the list is never resized.
        final List<BlockPos> neighbors = new ArrayList<>(ArenaScene.DIRECTIONS.length);
        for (final Direction direction : ArenaScene.DIRECTIONS) {
            neighbors.add(pos.m_121945_(direction));
        }
        return neighbors;
    }
}

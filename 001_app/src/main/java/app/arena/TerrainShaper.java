package app.arena;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Rehace el terreno de los alrededores del escenario por tandas de columnas, fuera de la pelea.
 * Mientras trabaja, las obras y las entradas esperan.
 */
final class TerrainShaper {

    /** Bloques revisados por tick. */
    static final int CELLS_PER_TICK = 32_768;

    private final ServerLevel level;
    private final ArenaScene diary;
    private final Deque<GuardPose> pending = new ArrayDeque<>();
    private GuardPose current;
    private long next;
    private boolean paused;

    TerrainShaper(ServerLevel level, Scenario stage, ArenaScene diary) {
        this.level = level;
        this.diary = diary;
    }

    /** Pide rehacer una pieza de terreno; se hace por tandas desde el proximo tick. */
    void reshape(GuardPose piece) {
        pending.add(piece);
    }

    /** Avanza una tanda; durante la pelea se queda quieto. */
    void tick(boolean fighting) {
        paused = fighting;
        if (fighting) return;
        if (current == null) {
            current = pending.poll();
            next = 0;
            if (current == null) return;
            current.setFormatter((x, y, z) -> ArenaAccess.blockIdAt(level, x, y, z));
        }
        Scenario.Bounds box = current.getKind();
        int sizeX = box.maxX() - box.minX() + 1;
        int sizeZ = box.maxZ() - box.minZ() + 1;
        List<BlockPos> changed = new ArrayList<>();
        for (int n = 0; n < CELLS_PER_TICK && next < box.volume(); n++, next++) {
            int x = box.minX() + (int) (next % sizeX);
            int z = box.minZ() + (int) ((next / sizeX) % sizeZ);
            int y = box.minY() + (int) (next / ((long) sizeX * sizeZ));
            String id = current.describe(x, y, z, (bx, by, bz) -> ArenaAccess.blockIdAt(level, bx, by, bz));
            if (id == null) continue;
            BlockPos pos = new BlockPos(x, y, z);
            if (level.m_8055_(pos) == ArenaAccess.parseState(id)) continue;
            level.m_7731_(pos, ArenaAccess.parseState(id), 2);
            changed.add(pos);
        }
        if (!changed.isEmpty()) diary.recordChanges(changed);
        if (next >= box.volume()) current = null;
    }

    /** Hay terreno rehaciendose ahora mismo (no en pausa por la pelea). */
    boolean isReshaping() {
        return isBusy() && !paused;
    }

    /** Queda terreno por rehacer. */
    boolean isBusy() {
        return current != null || !pending.isEmpty();
    }
}

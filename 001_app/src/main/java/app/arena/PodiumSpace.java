package app.arena;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * El espacio que se exige para dejar un podio: suelo firme debajo y
 * {@link #podiumHeight} celdas libres de colisión hacia arriba.
 */
public final class PodiumSpace {
    /** Celdas libres que se piden sobre el suelo. */
    public static final int podiumHeight = 3;

    /**
     * Static checks only; this class is never instantiated.
     */
    private PodiumSpace() {
    }

    /**
     * ¿Hay una cara superior firme bajo {@code pos} y {@link #podiumHeight}
     * celdas sin colisión desde {@code pos} hacia arriba?
     */
    public static boolean isValidSite(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) return false;
        // Checks pos and the two cells above it (dy 0..2). Any cell with a collision shape rejects
        // the site.
        for (int dy = 0; dy < podiumHeight; dy++) {
            BlockPos c = pos.m_6630_(dy);
            if (!level.m_8055_(c).m_60812_(level, c).m_83281_()) return false;
        }
        return true;
    }
}

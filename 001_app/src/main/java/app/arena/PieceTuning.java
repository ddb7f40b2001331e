package app.arena;

import java.util.random.RandomGenerator;

/**
 * Pure rules for the piece power chain.
 */
public final class PieceTuning {
    /** Charges that allow activation. */
    public static final int READY_CHARGES = 2;
    /** Level that allows activation. */
    public static final int READY_LEVEL = 3;
    /** Highest regular level. */
    public static final int MAX_LEVEL = 3;
    /** One above {@link #MAX_LEVEL}. */
    public static final int LEVEL_LIMIT = MAX_LEVEL + 1;
    /** Window length in ticks (1 s). */
    public static final int WINDOW_TICKS = 20;
    /** Short delay in ticks. */
    public static final int SHORT_TICKS = 6;
    /** Cooldown in ticks (8 s). */
    public static final int COOLDOWN_TICKS = 160;

    private PieceTuning() {}

    /** A piece can activate if it has enough charges or level and {@code now} has reached {@code blockedUntil}. */
    public static boolean canActivate(int charges, int level, long now, long blockedUntil) {
        // Either condition suffices. Activation is allowed at now == blockedUntil, the same
        // instant PieceState.isBlockedAt turns false.
        return (charges >= READY_CHARGES || level >= READY_LEVEL) && now >= blockedUntil;
    }

    /** Rolls 3 or 4 with equal chance. */
    public static int rollLevel(RandomGenerator random) {
        // A roll of 4 equals LEVEL_LIMIT, which is above MAX_LEVEL; PieceState.setLevel clamps it
        // to 3.
        return 3 + random.nextInt(2);
    }
}

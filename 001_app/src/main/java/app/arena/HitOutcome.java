package app.arena;

/**
 * Resolución, testeable sin Minecraft, de:
 *
 * <ul>
 *   <li><b>Cooldown:</b> un mismo origen puede pegar solo
 *       cada {@link #COOLDOWN_TICKS} ticks.</li>
 *   <li><b>Tipo de impacto:</b> una explosión solo cuenta si alcanzó al CPU;
 *       cualquier otro impacto cuenta solo si es de un jugador.</li>
 * </ul>
 */
public final class HitOutcome {
    /** 0,5 segundo entre golpe y golpe de un mismo origen. */
    public static final int COOLDOWN_TICKS = 10;

    private HitOutcome() {
    }

    public enum Outcome {
        /** No pasó nada. */
        NADA,
        /** Explosión que alcanzó al CPU. */
        EXPLOSION,
        /** Golpe de un jugador. */
        JUGADOR
    }

    /**
     * @param touchedCpu si la explosión alcanzó al CPU
     * @param explosion  si el impacto vino de una explosión
     * @param viewerOwner si el impacto es de un jugador
     */
    public static Outcome resolveOutcome(boolean touchedCpu, boolean explosion, boolean viewerOwner) {
        // The explosion check comes first: an explosion that misses the CPU is NADA even when
        // viewerOwner is true.
        if (explosion) {
            return touchedCpu ? Outcome.EXPLOSION : Outcome.NADA;
        }
        return viewerOwner ? Outcome.JUGADOR : Outcome.NADA;
    }

    /** Acota el daño entre 0 y el máximo de salud menos uno. */
    public static float clampToRange(float damage, float maxHealth) {
        // For example, maxHealth 20 turns 25 into 19 and -3 into 0. A maxHealth below 1 always
        // gives 0.
        return Math.max(0f, Math.min(damage, maxHealth - 1f));
    }

    /**
     * ¿Pasó el cooldown desde el último golpe de ese origen? {@code lastHit} vale
     * {@code Long.MIN_VALUE} si ese origen todavía no golpeó.
     */
    static boolean isCooldownExpired(long lastHit, long now) {
        // The MIN_VALUE test runs before the subtraction, so that case never overflows. A now
        // earlier than lastHit also counts as expired. With lastHit 100, tick 109 is blocked and
        // tick 110 is allowed.
        return lastHit == Long.MIN_VALUE || now < lastHit || (now - lastHit) >= COOLDOWN_TICKS;
    }
}

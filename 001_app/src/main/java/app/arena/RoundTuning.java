/*
 * Holds the fixed round tuning values: radius limits and shrink step, minimum players, countdown
 * seconds and list limit.
 */
package app.arena;

/**
 * Valores fijos de la ronda.
 */
final class RoundTuning {

    static final double START_RADIUS = 20.0;

    static final double SHRINK_STEP = 0.05;

    static final double MIN_RADIUS = 2.0;

    static final int MIN_PLAYERS = 3;

    static final int COUNTDOWN_SECONDS = 60;

    static final int TOP_LIMIT = 10;

    private RoundTuning() {
    }
}

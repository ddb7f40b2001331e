package app.arena;

/** Reglas numéricas sueltas. */
public final class WaveFactors {
    private WaveFactors() {
    }

    /** Factor que baja por tramos según la cantidad; 1.0 si no aplica. */
    public static double scaleFor(boolean wieldsAxe, int leña) {
        if (!wieldsAxe) return 1.0;
        // Negative counts behave as 0. For example, 2–3 gives 0.60 and 7 or more gives 0.35.
        int stacks = Math.max(0, leña);
        if (stacks <= 1) return 0.75;
        if (stacks <= 3) return 0.60;
        if (stacks <= 6) return 0.45;
        return 0.35;
    }

    public static boolean both(boolean libre, boolean offInvestido) {
        return libre && offInvestido;
    }
}

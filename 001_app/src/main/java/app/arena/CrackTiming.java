package app.arena;

/** Plazos de preparacion antes de que cuenten los eventos. */
public final class CrackTiming {

    /** Ticks que se suman al tick actual en modo rapido. */
    public static final int WINDOW_TICKS = 45;

    private CrackTiming() {
    }

    /** Dice si el tick aun no llega al tick de preparado. */
    public static boolean isBefore(long tick, long readyTick) {
        return tick < readyTick;
    }

    /**
     * @param fast modo rapido
     * @param tick ahora
     * @param readyTick tick de preparado
     * @return el tick de preparado que corresponde
     */
    public static long chooseTick(boolean fast, long tick, long readyTick) {
        // Fast mode ignores readyTick: at tick 1000 it returns 1045.
        return fast ? tick + WINDOW_TICKS : readyTick;
    }
}

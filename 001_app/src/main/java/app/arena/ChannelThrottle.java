package app.arena;

/**
 * Deja pasar un envío por canal como mucho cada cierta cantidad de ticks.
 * Si el reloj vuelve atrás, deja pasar y toma la nueva marca.
 */
public final class ChannelThrottle {

    private final long minIntervalTicks;
    /**
     * Long.MIN_VALUE means nothing has been sent yet, so the first call always passes.
     */
    private long lastTick = Long.MIN_VALUE;

    public ChannelThrottle(long minIntervalTicks) {
        if (minIntervalTicks < 1) {
            throw new IllegalArgumentException("La pausa de un canal es de 1 tick o mas");
        }
        this.minIntervalTicks = minIntervalTicks;
    }

    /**
     * Dice si corresponde enviar otro dibujo en esta marca de tiempo.
     *
     * @param tick marca actual del servidor
     * @return true si ya pasó la pausa mínima
     */
    public boolean allow(long tick) {
        boolean clockWentBackwards = lastTick != Long.MIN_VALUE && tick < lastTick;
        // With an interval of 20 and a last tick of 100, tick 119 is refused and tick 120 passes.
        // A refused tick leaves the mark unchanged.
        if (lastTick == Long.MIN_VALUE || clockWentBackwards || tick - lastTick >= minIntervalTicks) {
            lastTick = tick;
            return true;
        }
        return false;
    }
}

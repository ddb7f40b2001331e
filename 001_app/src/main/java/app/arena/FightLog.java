/*
 * Writes one INFO line per fight event to its own logger, with ticks shown relative to the moment
 * the fight was opened. start records the opening tick and resets the event counter, event adds to
 * the counter and formats optional name and value pairs, and finish logs the count and closes the
 * fight. trace adds a per-piece TRACE line only when that level is enabled. startTick is the only
 * state the calls share, so start must come before event for ticks to be relative.
 */
package app.arena;

import java.util.List;
import java.util.Locale;

import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Diario de una pelea: un renglon por suceso, con el tick relativo al comienzo. */
public final class FightLog {

    private static final Logger LOG = LoggerFactory.getLogger("panetonlive_arena/pelea");

    /**
     * Long.MIN_VALUE marks that no fight is open; both relative and finish test for it.
     */
    private long startTick = Long.MIN_VALUE;
    private int events;

    private FightLog() {
    }

    public static FightLog create() {
        return new FightLog();
    }

    /** Abre el diario de una pelea con sus piezas. */
    public void start(long tick, List<PieceState> pieces) {
        startTick = tick;
        // Counting restarts here, so a second start without a finish drops the earlier count.
        events = 0;
        StringBuilder names = new StringBuilder();
        for (PieceState piece : pieces) {
            if (names.length() > 0) names.append(", ");
            names.append(piece.getTypeName()).append(" (").append(piece.getProfile()).append(')');
        }
        LOG.info("[pelea] empieza en el tick {} con {} piezas: {}", tick, pieces.size(), names);
    }

    /** Cierra el diario; sin pelea abierta no hace nada. */
    public void finish() {
        if (startTick == Long.MIN_VALUE) return;
        LOG.info("[pelea] termina con {} sucesos", events);
        startTick = Long.MIN_VALUE;
    }

    /** Un suceso entre dos piezas (cualquiera puede faltar) con pares nombre, valor. */
    public void event(long tick, String name, PieceState actor, PieceState target, Object... data) {
        // Events are counted even when no fight is open; only finish reports the count.
        events++;
        StringBuilder line = new StringBuilder();
        line.append('[').append(name).append("] t=").append(relative(tick));
        if (actor != null) line.append(' ').append(actor.getTypeName());
        if (target != null) line.append(" -> ").append(target.getTypeName());
        // data is read as alternating name and value, and an odd trailing element has no partner
        // and is dropped, so ("dano", 3.456, "x") adds only " dano=3.46".
        for (int i = 0; i + 1 < data.length; i += 2) {
            line.append(' ').append(data[i]).append('=').append(format(data[i + 1]));
        }
        LOG.info("{}", line);
    }

    /**
     * Lets callers skip building trace arguments when TRACE is off for this logger.
     */
    public boolean isTracing() {
        return LOG.isTraceEnabled();
    }

    /** Posicion y estado de una pieza en este tick, solo con la traza encendida. */
    public void trace(long tick, PieceState piece, UnitState state, boolean moved) {
        // Checked here as well, so a caller that skips isTracing pays only for this test.
        if (!isTracing()) return;
        LivingEntity entity = piece.getEntity();
        LOG.trace("t={} {} en {} {} vida {} {}{}", relative(tick), piece.getTypeName(),
                format(entity.m_20185_()), format(entity.m_20189_()), format(entity.m_21223_()),
                moved ? "se mueve" : "quieto", state.target != null ? ", atacando" : "");
    }

    private long relative(long tick) {
        // With no open fight the absolute tick is printed; a fight started at 1000 prints tick
        // 1042 as t=42.
        return startTick == Long.MIN_VALUE ? tick : tick - startTick;
    }

    private static String format(Object value) {
        // Both floating types print with two decimals under Locale.ROOT, so the separator is
        // always a period; everything else, null included, goes through String.valueOf.
        if (value instanceof Double || value instanceof Float) {
            return String.format(Locale.ROOT, "%.2f", ((Number) value).doubleValue());
        }
        return String.valueOf(value);
    }
}

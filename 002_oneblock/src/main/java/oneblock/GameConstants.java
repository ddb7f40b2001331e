/*
 * Exposes the arena's backoff delays as the bridge's reconnect timer steps, so both sides share
 * one list.
 */
package oneblock;

import java.util.List;

import app.arena.AppConstants;

/** Constantes del puente compartidas con la arena. */
public final class GameConstants {
    private GameConstants() {}

    /** Esperas entre reintentos de conexion con la app, en ms. */
    public static final List<Long> TIMER_STEPS = AppConstants.BACKOFF_MILLIS;
}

/*
 * Pure tick arithmetic for the sonic attack, with no state of its own. The caller keeps the ready
 * tick and passes the current tick to each check.
 */
package app.arena;

/** Plazos del sonico: cuando sigue pendiente, cuando avisa y cuanto espera el siguiente. */
final class SonicTiming {

    /** Espera minima del proximo sonico tras un golpe cuerpo a cuerpo. */
    static final int COOLDOWN_TICKS = 40;

    private SonicTiming() {
    }

    /** Sigue cargando mientras no llegue su tick. */
    static boolean pending(long sonicTick, long now) {
        return now < sonicTick;
    }

    /** Avisa cada 10 ticks de los que faltan. */
    static boolean warnAt(long remaining) {
        // For example, 30 remaining warns, 25 does not, and 0 does not, so no warning fires on the
        // tick the attack lands.
        return remaining > 0 && remaining % 10 == 0;
    }

    /** Un golpe cuerpo a cuerpo aleja el proximo sonico al menos COOLDOWN_TICKS. */
    static long cooldownAfter(long readyAt, long now) {
        // For example, with readyAt 100 and now 90, the result is max(100, 130) = 130. If readyAt
        // is already 200, it stays 200.
        return Math.max(readyAt, now + COOLDOWN_TICKS);
    }
}

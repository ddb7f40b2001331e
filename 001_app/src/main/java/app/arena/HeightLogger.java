/*
 * Shares two values between threads as volatile statics; the class only holds them and has no
 * behaviour of its own.
 */
package app.arena;

/** Estado de la medicion de alturas de /arena_prueba alturas (solo pruebas). */
final class HeightLogger {
    /** Altura de referencia: un bloque sobre el suelo del escenario. */
    static volatile int centerY;
    /** Si la bitacora de alturas esta abierta. */
    static volatile boolean recording;

    private HeightLogger() {}
}

/*
 * Lists request outcomes; each carries the lowercase, hyphenated text returned by getTexto, which
 * differs from name().
 */
package app.arena;

public enum RequestStatus {

    HECHA("hecha"),
    APLICADA("aplicada"),
    YA_APLICADA("ya-aplicada"),
    NO_AHORA("no-ahora"),
    RECHAZADA("rechazada");

    private final String texto;

    RequestStatus(final String texto) {
        this.texto = texto;
    }

    public String getTexto() {
        return texto;
    }
}

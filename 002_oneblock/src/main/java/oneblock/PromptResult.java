package oneblock;

/**
 * Respuestas posibles, cada una con el texto que la representa.
 */
public enum PromptResult {
    HECHA("hecha"),
    APLICADA("aplicada"),
    YA_APLICADA("ya-aplicada"),
    NO_AHORA("no-ahora"),
    RECHAZADA("rechazada");

    /**
     * Hyphenated text form of each answer, returned unchanged by getText.
     */
    private final String texto;

    PromptResult(String texto) {
        this.texto = texto;
    }

    public String getText() {
        return texto;
    }
}

package oneblock;

/**
 * Cuántas partes (al menos una), cuántos comandos (de 0 a 200) y un indicador.
 */
public record PartProgress(int parts, int commands, boolean enabled) {

    /** Valor por defecto: una parte, sin comandos, desactivado. */
    public static final PartProgress DEFAULT = new PartProgress(1, 0, false);

    public PartProgress {
        // Parts must be at least 1 and commands from 0 to 200; parts 0 or commands 201 throws.
        if (parts < 1 || commands < 0 || commands > 200) {
            throw new IllegalArgumentException("Partes imposibles: " + parts + " de " + commands + " comandos");
        }
    }
}

package oneblock;

/** Huesos del modelo animado. */
public enum BodyPart {
    /**
     * Declaration order matters: ordinals index per-bone arrays, and a bone's channels start at
     * ordinal × CANALES.
     */
    RAIZ, CUERPO, CABEZA,
    BRAZO_DERECHO, BRAZO_IZQUIERDO,
    PIERNA_DERECHA, PIERNA_IZQUIERDA;

    public static final int CANALES = 10; // canales por hueso

    /** Índices de cada canal dentro del vector de un hueso. */
    public static final int GIRO_X = 0, GIRO_Y = 1, GIRO_Z = 2,
            MOVER_X = 3, MOVER_Y = 4, MOVER_Z = 5,
            DOBLEZ = 6, EJE = 7, MUNECA = 8, GIRO_MANO = 9;

    private static final BodyPart[] TODOS = values();

    public static BodyPart[] getAll() {
        return TODOS.clone();
    }

    public static int count() {
        return TODOS.length;
    }
}

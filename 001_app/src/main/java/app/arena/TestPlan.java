package app.arena;

/**
 * Plan de una prueba.
 *
 * @param parts    número de partes, al menos 1
 * @param commands número de comandos, de 0 a 200
 * @param looping  si se repite en bucle
 */
public record TestPlan(int parts, int commands, boolean looping) {

    /**
     * One part, no commands, no loop. This passes the constructor check.
     */
    public static final TestPlan DEFAULT = new TestPlan(1, 0, false);

    /**
     * Rejects parts below 1 and commands outside 0..200. looping is not checked.
     */
    public TestPlan {
        if (parts < 1 || commands < 0 || commands > 200) {
            throw new IllegalArgumentException(
                    "Partes imposibles: " + parts + " de " + commands + " comandos");
        }
    }
}

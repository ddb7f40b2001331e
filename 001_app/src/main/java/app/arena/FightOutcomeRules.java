package app.arena;

/**
 * Decide cómo termina el arena.
 */
public final class FightOutcomeRules {

    private FightOutcomeRules() {
    }

    public enum Outcome {
        LAVA_DE_SIEMPRE,
        SACAR,
        QUEMAR_Y_SACAR,
        DERROTA
    }

    /**
     * Con jugador y mobs dentro, SACAR si ganan los Endermen; en todo otro
     * caso LAVA_DE_SIEMPRE. hayAgujero y elJugadorSeFueAlFondo no cambian
     * el resultado.
     *
     * @param jugadorVivo algún jugador sigue dentro
     * @param mobsVivos   algún mob sigue dentro
     */
    public static Outcome resolve(boolean jugadorVivo, boolean mobsVivos,
                                  boolean endermenGanan, boolean hayAgujero,
                                  boolean elJugadorSeFueAlFondo) {
        // endermenGanan matters only when both sides are still inside. Every other combination
        // ends in LAVA_DE_SIEMPRE.
        if (jugadorVivo && mobsVivos) {
            return endermenGanan ? Outcome.SACAR : Outcome.LAVA_DE_SIEMPRE;
        }
        return Outcome.LAVA_DE_SIEMPRE;
    }

}

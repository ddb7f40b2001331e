package app.arena;

/** Formas elegibles para el mob de un avatar en el modo arena. */
public enum MobForm {
    /**
     * Arguments follow the constructor order, not the field order. The 15th value is
     * empujeRecibido and the last is empujeQueDa (1.5 for the mutant). The player's -1 preparation
     * is never used.
     */
    JUGADOR("jugador", 200, 0.0, 0.0, 0.28, 1.0, 1.0, 0.0, 1.0, 1.0, 1.0f, 1.00, 0.00, 1.25, 1.00, 0.0, 0.1f, false, false, false, false, 0, 0, 0, -1, 1.0),
    ZOMBI("zombi", 200, 0.0, 0.0, 0.28, 1.0, 1.0, 0.0, 1.0, 1.0, 3.0f, 1.00, 0.20, 1.25, 0.58, 0.0, 0.0f, false, true, false, false, 0, 14, 8, 7, 1.0),
    GOLEM("golem", 400, 9.0, 3.0, 0.23, 1.0, 1.0, 0.0, 1.0, 1.0, 8.5f, 1.3, 1.35, 3.0, 0.36, 0.20, 0.0f, true, false, true, false, 1, 22, 20, 9, 1.0),
    MUTANTE("mutante", 600, 9.0, 3.0, 0.23, 0.9, 0.74, 0.3, 0.78, 0.78, 8.5f, 1.00 * 1.625, 1.55, 4.0, 0.33, 0.22, 0.0f, false, true, true, false, 2, 20, 16, 12, 1.5),
    WARDEN("warden", 1000, 10.0, 3.0, 0.30, 1.0, 0.22, 0.90, 0.35, 0.35, 18.0f, 1.05, 0.75, 1.3333333333333333, 0.28, 0.25, 0.25f, false, true, true, true, 3, 10, 7, 4, 1.0),
    ENDERMAN("enderman", 300, 4.0, 1.0, 0.30, 1.0, 1.00, 0.0, 1.0, 1.0, 6.0f, 1.15, 0.60, 1.5, 0.50, 0.05, 0.0f, false, true, true, false, 1, 14, 9, 8, 1.0),
    DEVASTADOR("devastador", 1100, 12.0, 4.0, 0.17, 0.6, 0.20, 0.60, 0.45, 0.35, 45.0f, 1.05, 1.75, 4.0, 0.25, 0.85, 0.0f, false, true, true, false, 4, 40, 30, 12, 1.3),
    HEROBRINE("herobrine", 1500, 12.0, 4.0, 0.30, 1.0, 1.00, 0.0, 1.0, 1.0, 28.0f, 1.25, 0.30, 1.6, 0.30, 0.45, 0.1f, false, false, false, false, 4, 8, 5, 5, 1.0),
    BILLS("bills", 2000, 14.0, 5.0, 0.32, 1.0, 1.00, 0.0, 1.0, 1.0, 20.0f, 1.25, 0.30, 1.6, 0.20, 0.60, 0.1f, false, false, false, false, 5, 8, 5, 5, 1.3);

    public static final int TECHO_DE_VIDA = 10000;
    public static final int VIDA_EXTRA_DEL_REY = 200;
    public static final int VIDA_DEL_REY_POR_RIVAL = 20;
    public static final double VELOCIDAD_DE_ATAQUE_BASE = 4.0;
    /** Fracción de la duración del golpe que prepara el jugador. */
    public static final double PREPARACION_DEL_JUGADOR = 0.33;

    private final String id;
    private final int vida;
    private final double armaduraBase;
    private final double durezaBase;
    private final double velocidad;
    private final double pasoManual;
    private final double lateralManual;
    private final double bonoDeDistanciaPreferida;
    private final double estocada;
    private final double juegoDePies;
    private final float danoDeForma;
    private final double multiplicadorDeDano;
    private final double bonoDeAlcance;
    private final double margenDeGolpeCuadrado;
    private final double empujeQueDa;
    private final double empujeRecibido;
    private final double resistenciaAlEmpuje;
    private final float danoVanilla;
    private final boolean navegacionVanilla;
    private final boolean quietoAlAnimar;
    private final boolean eventoDeAtaque;
    private final boolean sonico;
    private final int nivelDeMejora;
    private final int recargaBase;
    private final int recargaMinima;
    private final int preparacionFija;

    MobForm(String id, int vida, double armaduraBase, double durezaBase, double velocidad,
            double pasoManual, double lateralManual, double bonoDeDistanciaPreferida,
            double estocada, double juegoDePies, float danoDeForma, double multiplicadorDeDano,
            double bonoDeAlcance, double margenDeGolpeCuadrado, double empujeRecibido,
            double resistenciaAlEmpuje, float danoVanilla, boolean navegacionVanilla,
            boolean quietoAlAnimar, boolean eventoDeAtaque, boolean sonico,
            int nivelDeMejora, int recargaBase, int recargaMinima, int preparacionFija,
            double empujeQueDa) {
        this.id = id;
        this.vida = vida;
        this.armaduraBase = armaduraBase;
        this.durezaBase = durezaBase;
        this.velocidad = velocidad;
        this.pasoManual = pasoManual;
        this.lateralManual = lateralManual;
        this.bonoDeDistanciaPreferida = bonoDeDistanciaPreferida;
        this.estocada = estocada;
        this.juegoDePies = juegoDePies;
        this.danoDeForma = danoDeForma;
        this.multiplicadorDeDano = multiplicadorDeDano;
        this.bonoDeAlcance = bonoDeAlcance;
        this.margenDeGolpeCuadrado = margenDeGolpeCuadrado;
        this.empujeQueDa = empujeQueDa;
        this.empujeRecibido = empujeRecibido;
        this.resistenciaAlEmpuje = resistenciaAlEmpuje;
        this.danoVanilla = danoVanilla;
        this.navegacionVanilla = navegacionVanilla;
        this.quietoAlAnimar = quietoAlAnimar;
        this.eventoDeAtaque = eventoDeAtaque;
        this.sonico = sonico;
        this.nivelDeMejora = nivelDeMejora;
        this.recargaBase = recargaBase;
        this.recargaMinima = recargaMinima;
        this.preparacionFija = preparacionFija;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Rango de la forma: 0 jugador, 1 zombi, 2 enderman, 3 golem, 4 mutante,
     * 5 warden y devastador, 6 herobrine y 7 bills.
     */
    public int tier() {
        // Warden and devastator share tier 5, so neither outranks the other.
        return switch (this) {
            case JUGADOR -> 0;
            case ZOMBI -> 1;
            case ENDERMAN -> 2;
            case GOLEM -> 3;
            case MUTANTE -> 4;
            case WARDEN, DEVASTADOR -> 5;
            case HEROBRINE -> 6;
            case BILLS -> 7;
        };
    }

    /** ¿Tiene la otra forma un rango mayor que esta? */
    public boolean outranks(MobForm other) {
        // A null form never outranks. The comparison is strict, so equal tiers give false.
        return other != null && other.tier() > this.tier();
    }

    /** Forma con el id dado; falla si no está declarada. */
    public static MobForm fromId(String id) {
        for (MobForm form : values()) {
            // The match is exact and case-sensitive. A null id matches nothing and throws.
            if (form.id.equals(id)) {
                return form;
            }
        }
        throw new IllegalArgumentException("Forma sin declarar: " + id);
    }

    public int getVida() {
        return this.vida;
    }

    /** Vida máxima: con el rey suma 200 más el extra dado, sin pasar del techo. */
    public int maxHealth(boolean hasRey, int bonusHealth) {
        // The bonus is added once, and negatives count as 0. A warden with the king and a bonus of 5
        // gets 1000 + 200 + 5 = 1205. The 10000 cap is applied last.
        final int carga = hasRey ? VIDA_EXTRA_DEL_REY + Math.max(0, bonusHealth) : 0;
        return Math.min(TECHO_DE_VIDA, this.vida + carga);
    }

    /** Escala un daño calibrado contra una vida máxima dada a la vida máxima real de la forma. */
    public float healthScaledDamage(float rawDamage, double calibratedMaxHealth, boolean hasRey, int bonusHealth) {
        // The fraction is clamped to [0, 1] and the calibration to at least 1, so a zero
        // calibration cannot divide by zero. For example, 10 damage calibrated to 20 is half of a
        // golem's 400, giving 200. The result is never below 1.
        final double fraccion = Math.max(0.0, Math.min(1.0,
                rawDamage / Math.max(1.0, calibratedMaxHealth)));
        return (float) Math.max(1.0, this.maxHealth(hasRey, bonusHealth) * fraccion);
    }

    public double getArmaduraBase() {
        return this.armaduraBase;
    }

    public double getDurezaBase() {
        return this.durezaBase;
    }

    public double getVelocidad() {
        return this.velocidad;
    }

    public double getPasoManual() {
        return this.pasoManual;
    }

    public double getLateralManual() {
        return this.lateralManual;
    }

    public double getBonoDeDistanciaPreferida() {
        return this.bonoDeDistanciaPreferida;
    }

    public double getEstocada() {
        return this.estocada;
    }

    public double getJuegoDePies() {
        return this.juegoDePies;
    }

    public float getDanoDeForma() {
        return this.danoDeForma;
    }

    public double getMultiplicadorDeDano() {
        return this.multiplicadorDeDano;
    }

    public double getBonoDeAlcance() {
        return this.bonoDeAlcance;
    }

    public double getMargenDeGolpeCuadrado() {
        return this.margenDeGolpeCuadrado;
    }

    public double getEmpujeQueDa() {
        return this.empujeQueDa;
    }

    public double getEmpujeRecibido() {
        return this.empujeRecibido;
    }

    public double getResistenciaAlEmpuje() {
        return this.resistenciaAlEmpuje;
    }

    public float getDanoVanilla() {
        return this.danoVanilla;
    }

    public boolean isNavegacionVanilla() {
        return this.navegacionVanilla;
    }

    public boolean isQuietoAlAnimar() {
        return this.quietoAlAnimar;
    }

    public boolean isEventoDeAtaque() {
        return this.eventoDeAtaque;
    }

    /** El zombi y las formas con evento de ataque resuelven el golpe por evento. */
    public boolean usesAttackEvent() {
        // ZOMBI uses the attack event even though its eventoDeAtaque flag is false.
        return this == ZOMBI || this.eventoDeAtaque;
    }

    public boolean isSonico() {
        return this.sonico;
    }

    public int getNivelDeMejora() {
        return this.nivelDeMejora;
    }

    public boolean usesArms() {
        return this == JUGADOR || this == ZOMBI || this == HEROBRINE || this == BILLS;
    }

    // Ni Bills ni el devastador se mejoran.
    public boolean canUpgrade() {
        // The devastator is excluded through canBeSpawned, so the two checks must stay in step.
        return this.canBeSpawned() && this != BILLS;
    }

    // El devastador no se invoca.
    public boolean canBeSpawned() {
        return this != DEVASTADOR;
    }

    /** Según la ficha de la forma. */
    public boolean isInterruptible() {
        return MobProfile.of(this).interruptible();
    }

    /**
     * Ticks de recarga: más allá de 4 bloques la recarga base se acorta en
     * proporción a la distancia, sin bajar de la mínima.
     */
    public int rechargeTicks(double engageDistance, double attackSpeed) {
        if (this == JUGADOR) {
            // El jugador depende solo de su velocidad de ataque.
            return Math.max(1, (int) Math.ceil(20.0 / Math.max(0.1, attackSpeed)));
        }
        if (engageDistance <= 4.0) {
            return this.recargaBase;
        }
        // A zombie (base 14, minimum 8) at 7 blocks gets ceil(14 * 4/7) = 8. A golem (22, 20) at 8
        // blocks would get 11 and is raised to 20.
        final int proporcional = (int) Math.ceil(this.recargaBase * (4.0 / engageDistance));
        return Math.max(this.recargaMinima, Math.min(this.recargaBase, proporcional));
    }

    /** Ticks de preparación del golpe; el jugador los recibe al 33 % del golpeo. */
    public int preparationTicks(int swingDuration) {
        // A player with swing 10 gets ceil(3.3) = 4. The devastator's 12 is cut to 8 by swing 10.
        // A swing of 4 still yields 3, because the upper bound never drops below 3.
        final int fija = this == JUGADOR
                ? (int) Math.ceil(swingDuration * PREPARACION_DEL_JUGADOR)
                : this.preparacionFija;
        // Entre 3 ticks y la duración del golpe menos 2.
        return Math.max(3, Math.min(Math.max(3, swingDuration - 2), fija));
    }
}

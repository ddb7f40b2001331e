package app.arena;

/** Tipos de peligro del arena, cada uno con su id. */
public enum ArenaHazard {

    GOLPE("golpe"),
    LAVA("lava"),
    PINCHOS("pinchos");

    private final String id;

    ArenaHazard(String id) {
        this.id = id;
    }

    /** El id en minusculas. */
    public String getId() {
        return id;
    }

    /** Verdadero para todos los peligros menos la lava. */
    public boolean isNotLava() {
        // LAVA is the only value returning false, so any new constant returns true.
        return this != LAVA;
    }
}

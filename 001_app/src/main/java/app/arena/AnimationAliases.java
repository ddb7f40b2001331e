/*
 * Maps a requested move name to one that exists in MoveRegistry: the name itself, or else the base
 * name from ArenaMoves2.baseName, or null when neither is registered.
 */
package app.arena;

/**
 * Nombre de movimiento que de verdad existe para un nombre pedido: el mismo, o sin su sufijo de
 * altura (_alto/_bajo) cuando esa variante no existe.
 */
final class AnimationAliases {

    private AnimationAliases() {
    }

    /** Null si no hay movimiento con ese nombre ni con el nombre sin sufijo. */
    static String resolve(String name) {
        if (name == null || name.isEmpty()) return null;
        if (MoveRegistry.find(name) != null) return name;
        String base = ArenaMoves2.baseName(name);
        return MoveRegistry.find(base) != null ? base : null;
    }
}

package app.arena;

/**
 * Una posición en el plano (x, z), con el jugador y la forma que le
 * corresponden cuando los hay.
 */
record PlayerPosition(PieceState player, double x, double z, MobForm role) {

    /**
     * Toma la posición actual de la entidad del jugador y su forma.
     */
    static PlayerPosition fromPlayer(PieceState piece) {
        // The coordinates are copied at call time. The record keeps them and does not follow later
        // movement of the entity.
        return new PlayerPosition(piece, piece.getEntity().m_20185_(),
                piece.getEntity().m_20189_(), piece.getProfile());
    }

    /**
     * Un punto suelto, sin jugador ni forma.
     */
    static PlayerPosition ofCoords(double x, double z) {
        // Both player and role are null, so callers must check before using either one.
        return new PlayerPosition(null, x, z, null);
    }

    /**
     * Un punto suelto con la forma de jugador.
     */
    static PlayerPosition ofPlayerCoords(double x, double z) {
        // The role is JUGADOR even though no player is attached, so getPlayer still returns null.
        return new PlayerPosition(null, x, z, MobForm.JUGADOR);
    }

    /**
     * El jugador de esta posición, o null si es un punto suelto.
     */
    public PieceState getPlayer() {
        return player;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    /**
     * La forma en esta posición, o null si no tiene.
     */
    public MobForm getRole() {
        return role;
    }
}

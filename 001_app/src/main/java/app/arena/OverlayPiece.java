/*
 * Lists the overlay pieces, each with a text id and a flag saying whether its overlay piece works.
 * fromId maps a text id back to its constant.
 */
package app.arena;

public enum OverlayPiece {
    VICTORIAS("victorias", false),
    VICTORIAS_LATERAL("victorias-lateral", false),
    CUENTA_ATRAS("cuenta-atras", false),
    AVISOS_DE_BAJAS("avisos-de-bajas", false),
    GANADOR("ganador", false),
    TOP_BAJAS("top-bajas", false);

    private final String id;
    private final boolean suPiezaDelOverlayFunciona;

    OverlayPiece(String id, boolean suPiezaDelOverlayFunciona) {
        this.id = id;
        this.suPiezaDelOverlayFunciona = suPiezaDelOverlayFunciona;
    }

    public String getId() {
        return id;
    }

    /** Si la pieza del overlay funciona. */
    public boolean isOverlayWorking() {
        return suPiezaDelOverlayFunciona;
    }

    /** Si la pieza funciona y, ademas, la condicion dada se cumple. */
    public boolean isActiveWith(boolean mesaMontada) {
        return suPiezaDelOverlayFunciona && mesaMontada;
    }

    /**
     * This is a linear search over values(), so an unknown id or null gives null rather than an
     * exception.
     */
    public static OverlayPiece fromId(String id) {
        for (OverlayPiece piece : values()) {
            if (piece.id.equals(id)) return piece;
        }
        return null;
    }
}

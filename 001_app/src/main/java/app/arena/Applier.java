package app.arena;

/**
 * La costura por la que un runner le pasa al juego lo que le llega para cada {@link PlacardSource}.
 */
public interface Applier<A extends PlacardSource> {

    /**
     * Aplica una accion que llego para este {@code contributor}.
     */
    void applyPacing(A contributor, BridgeMessage.ActionMessage action);

    /**
     * Aplica un texto que llego para este {@code action}.
     */
    void applyKey(A action, String snapshot);

}

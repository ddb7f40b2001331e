package oneblock;

/** Una accion del catalogo global ({@link ActionRegistry}). */
public interface GlobalAction extends ServerHandler {
}

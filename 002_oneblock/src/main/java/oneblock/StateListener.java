package oneblock;

/** Lo que el conector del puente avisa a la sesion y le pregunta. */
public interface StateListener {
    /** Nueva conexion: la sesion se anuncia con la llave del anuncio. */
    void announce(LineSink sink, String key);

    /** La conexion se cerro. */
    void detach(LineSink sink);

    /** Una linea que llego de la app. */
    void receive(String line);

    /** true si la conexion lleva demasiado sin avisos y hay que cerrarla. */
    boolean isTimedOut();

    /** true si la app ya contesto al anuncio. */
    boolean isWelcomed();

    /** El motivo del ultimo rechazo de la app, o null. */
    String getRejectReason();
}

package app.arena;

/**
 * Canal del puente con la app de escritorio.
 */
public interface BridgeChannel {

    /** Conexion nueva: el emisor y la clave del anuncio. */
    void announce(LineSender sender, String key);

    /** La conexion de ese emisor se cerro. */
    void detach(LineSender sender);

    /** Una linea que llego por el socket. */
    void receive(String line);

    /** Verdadero cuando el canal pide cerrar la conexion. */
    boolean isTimedOut();

    /** Verdadero cuando el otro extremo ya dio el saludo por bueno. */
    boolean isWelcomed();

    /** El motivo de rechazo, o null. */
    String getRejectReason();
}

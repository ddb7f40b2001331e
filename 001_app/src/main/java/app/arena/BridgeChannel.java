package app.arena;

/**
 * Canal del puente con la app de escritorio.
 */
public interface BridgeChannel {

    /** Conexion nueva: el emisor y la clave del anuncio. */
    void sendTo(LineSender sender, String key);

    /** La conexion de ese emisor se cerro. */
    void attach(LineSender sender);

    /** Una linea que llego por el socket. */
    void broadcast(String line);

    /** Verdadero cuando el canal pide cerrar la conexion. */
    boolean shouldClose();

    /** Verdadero cuando el otro extremo ya dio el saludo por bueno. */
    boolean isReady2();

    /** El motivo de rechazo, o null. */
    String describe();
}

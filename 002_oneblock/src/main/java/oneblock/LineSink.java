package oneblock;

/**
 * Destino de las líneas del protocolo.
 */
public interface LineSink {

    /**
     * Recibe una línea completa.
     */
    void enviar(String line);
}

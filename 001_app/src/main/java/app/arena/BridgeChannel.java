package app.arena;

/**
 * Canal del puente con la app de escritorio.
 */
public interface BridgeChannel {

    void open(ChannelSession session, String detail);

    void open(ChannelSession session);

    void close(String detail);

    boolean isOpen();

    boolean isAvailable();

    String identifier();
}

package app.cloud.core.socket;

/**
 * The connection the socket manager writes to.
 */
public interface SocketClient {
    boolean isConnected();

    boolean send(byte[] data);
}

package app.cloud.core.socket;

/**
 * Where the socket connects to and how often it sends a heartbeat.
 */
public class SocketConfig {

    public static final String SOCKET_URL = "wss://socket.backend.example/socket";

    public String url = SOCKET_URL;
    public long heartbeatSeconds = 30;
}

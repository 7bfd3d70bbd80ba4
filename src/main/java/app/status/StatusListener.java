package app.status;

public interface StatusListener {
    void onStatusChanged(Status status, String message);

    void onModeChanged(Mode mode, boolean enabled);

    /**
     * The link delay in ms that the native player measured.
     */
    void onNetworkDelay(int delayMs);
}

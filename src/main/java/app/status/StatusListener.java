package app.status;

public interface StatusListener {
    void onStatusChanged(Status status, String message);

    void onModeChanged(Mode mode, boolean enabled);

    /**
     * Takes a plain int code, not a Status value.
     */
    void onError(int code);
}

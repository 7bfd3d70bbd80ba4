/*
 * Two modes, COMMON and NUMBER, reported through StatusListener.onModeChanged.
 */
package app.status;

public enum Mode {
    COMMON,
    NUMBER;

    private Mode() {
    }
}

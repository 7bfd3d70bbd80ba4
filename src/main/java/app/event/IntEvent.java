package app.event;

/**
 * Holds no state. The argument is not stored.
 */
public class IntEvent {
    public IntEvent(int gear) {
    }
}

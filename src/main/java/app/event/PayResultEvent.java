package app.event;

/**
 * Carries one flag set at construction. The field stays public and mutable.
 */
public class PayResultEvent {
    public boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }
}

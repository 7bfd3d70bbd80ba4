package app.event;

/**
 * Posted when the switch-game dialog is cancelled.
 * Holds no state. The argument is not stored.
 */
public class SwitchCancelEvent {
    public SwitchCancelEvent(int state) {
    }
}

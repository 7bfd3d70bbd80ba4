package app.event;

/**
 * A new status for the queue window; GameQueueManager passes it to GameQueueWindow.updateStatus.
 * Carries one int code. Any value is accepted.
 */
public class QueueStatusEvent {

    public int code;

    public QueueStatusEvent(int code) {
        this.code = code;
    }
}

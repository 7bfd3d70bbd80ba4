package app.event;

/**
 * Posted each time the queue window's status changes. Has no fields, so only the type carries
 * meaning.
 */
public class QueueUpdateEvent {
}

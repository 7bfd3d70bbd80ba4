/*
 * Event with no fields; its type alone is the message.
 */
package app.event;

public class CertSuccessEvent {
}

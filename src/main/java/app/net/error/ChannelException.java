/*
 * Unchecked exception type that passes a message, a cause, or both straight to RuntimeException;
 * callers need not declare it.
 */
package app.net.error;

public class ChannelException extends RuntimeException {
    public ChannelException(String detailMessage) {
        super(detailMessage);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelException(Throwable cause) {
        super(cause);
    }
}

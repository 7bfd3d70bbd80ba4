/*
 * Unchecked exception type forwarding an optional message and optional cause to RuntimeException;
 * being unchecked, methods that throw it need no throws clause.
 */
package app.net.error;

public class TransportException extends RuntimeException {
    public TransportException() {
    }

    public TransportException(String detailMessage) {
        super(detailMessage);
    }

    public TransportException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TransportException(Throwable throwable) {
        super(throwable);
    }
}

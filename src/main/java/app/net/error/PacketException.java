/*
 * Unchecked exception type whose four constructors forward an optional message and optional cause
 * to RuntimeException, so throwing methods need no throws clause.
 */
package app.net.error;

public class PacketException extends RuntimeException {
    public PacketException() {
    }

    public PacketException(String detailMessage) {
        super(detailMessage);
    }

    public PacketException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PacketException(Throwable throwable) {
        super(throwable);
    }
}

/*
 * Unchecked exception type whose constructors mirror RuntimeException's, each forwarding its
 * arguments unchanged.
 */
package app.net.error;

public class ProtocolException extends RuntimeException {
    public ProtocolException() {
    }

    public ProtocolException(String detailMessage) {
        super(detailMessage);
    }

    public ProtocolException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ProtocolException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Exposes the protected RuntimeException constructor, so a caller can turn off
     * suppressed-exception recording or stop the stack trace from being filled in.
     */
    public ProtocolException(String detailMessage, Throwable throwable, boolean enableSuppression,
                             boolean writableStackTrace) {
        super(detailMessage, throwable, enableSuppression, writableStackTrace);
    }
}

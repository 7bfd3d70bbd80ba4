/*
 * Unchecked exception type with no-argument, message, cause and message-plus-cause constructors,
 * each passing its arguments to RuntimeException unchanged.
 */
package app.net.error;

public class DataException extends RuntimeException {
    public DataException() {
    }

    public DataException(String detailMessage) {
        super(detailMessage);
    }

    public DataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DataException(Throwable throwable) {
        super(throwable);
    }
}

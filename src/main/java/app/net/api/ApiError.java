/*
 * Holds the error code and message that callbacks pass to onError handlers.
 */
package app.net.api;

public class ApiError {

    public int code;

    public String message;

    public ApiError(int code, String message) {
        this.message = "";
        this.code = code;
        this.message = message;
    }
}

package app.event;

/**
 * Carries one int code. Any value is accepted.
 */
public class CodeEvent {

    public int code;

    public CodeEvent(int code) {
        this.code = code;
    }
}

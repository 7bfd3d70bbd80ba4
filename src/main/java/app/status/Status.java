/*
 * Connection states with fixed numeric codes, plus a lookup from a code back to its state.
 */
package app.status;

public enum Status {
    START(0),
    STOP(1),
    HANDSHAKE_SUCCESS(2),
    UNKNOW_ERROR(3),
    PARAM_ERROR(4),
    NETWORK_ERROR(5);

    public  int statusCode;

    private Status(int code) {
        this.statusCode = code;
    }

    /**
     * Linear scan over values(); an unmatched code falls back to START, so 5 gives NETWORK_ERROR
     * and 9 gives START.
     */
    public static Status getStatusByCode(int code) {
        Status[] statuses = values();
        int length = statuses.length;

        for (int index = 0; index < length; ++index) {
            Status status = statuses[index];
            if (code == status.statusCode) {
                return status;
            }
        }

        return START;
    }
}

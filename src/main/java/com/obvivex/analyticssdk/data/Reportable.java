package com.obvivex.analyticssdk.data;

import java.io.IOException;

/**
 * A record of the binary report format.
 */
public interface Reportable {

    /** Writes the record: its field count, then its fields. */
    void writeTo(DataWriter out) throws IOException;

    /** The exact number of bytes writeTo emits. */
    int byteSize();
}

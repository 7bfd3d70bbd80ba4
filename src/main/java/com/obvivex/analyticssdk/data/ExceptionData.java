/*
 * A stored exception row, written to a report as one record made of its time and its content.
 */
package com.obvivex.analyticssdk.data;

import java.io.IOException;

/**
 * A stored exception (row of the exception table).
 */
public class ExceptionData implements Reportable {

    /** Row id. */
    public long id;

    public long time;

    public String content;

    @Override
    public void writeTo(DataWriter out) throws IOException {
        // Content "abc" gives 1 + 8 + 1 + 3 = 13 bytes, the same count that byteSize returns.
        out.writeFieldCount(2);
        out.write(time);
        out.write(content);
    }

    @Override
    public int byteSize() {
        return DataWriter.sizeOf(2)
                + DataWriter.sizeOf(time)
                + DataWriter.sizeOf(content);
    }
}

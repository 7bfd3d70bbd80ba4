/*
 * One page visit row, filled from the database and written to a report as a six-field record:
 * strings as length-prefixed UTF-8, numbers as 8-byte longs.
 */
package com.obvivex.analyticssdk.data;

import java.io.IOException;

/**
 * A visit of one Activity within a session (row of the page table).
 */
public class PageVisit implements Reportable {

    /** Row id. */
    public long id;

    public String pageName;

    public String sessionId;

    public long startTime;

    /** Milliseconds. */
    public int duration;

    public String previousPage;

    /** SystemClock.elapsedRealtime() at the start. */
    public long elapsedTime;

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeFieldCount(6);
        out.write(pageName);
        out.write(sessionId);
        out.write(startTime);
        // Widened to long so the int duration takes the same 8 bytes as the other numbers,
        // matching sizeOf((long) duration) in byteSize.
        out.write((long) duration);
        out.write(previousPage);
        out.write(elapsedTime);
    }

    @Override
    public int byteSize() {
        return DataWriter.sizeOf(6)
                + DataWriter.sizeOf(pageName)
                + DataWriter.sizeOf(sessionId)
                + DataWriter.sizeOf(startTime)
                + DataWriter.sizeOf((long) duration)
                + DataWriter.sizeOf(previousPage)
                + DataWriter.sizeOf(elapsedTime);
    }
}

package com.obvivex.analyticssdk.data;

import java.io.IOException;

/**
 * A visit of the app (row of the session table).
 */
public class Session implements Reportable {

    /** Row id. */
    public long id;

    public String sessionId;

    public long startTime;

    /** Seconds; -1 when under 500 ms. */
    public long duration;

    /** Milliseconds since the previous session's start. */
    public long interval;

    /** 1 connected, -1 not connected. */
    public int network;

    public int state;

    /** Row ids of the pages and events sent with this session, comma-separated. */
    public String pageIds;

    public String eventIds;

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeFieldCount(6);
        out.write(sessionId);
        out.write(startTime);
        out.write(duration);
        out.write(interval);
        out.write((long) network);
        out.write((long) state);
    }

    @Override
    public int byteSize() {
        return DataWriter.sizeOf(6)
                + DataWriter.sizeOf(sessionId)
                + DataWriter.sizeOf(startTime)
                + DataWriter.sizeOf(duration)
                + DataWriter.sizeOf(interval)
                + DataWriter.sizeOf((long) network)
                + DataWriter.sizeOf((long) state);
    }
}

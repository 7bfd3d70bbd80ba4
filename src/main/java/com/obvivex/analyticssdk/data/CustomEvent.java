/*
 * Serialises one event as five fields, with the attribute map turned into JSON text.
 */
package com.obvivex.analyticssdk.data;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * An event within a session (row of the event table). The attributes are sent as a JSON object.
 */
public class CustomEvent implements Reportable {

    /** Row id. */
    public long id;

    public String eventId;

    public String label;

    public Map<String, Object> attributes;

    public long time;

    public String sessionId;

    /**
     * A null map is written as an empty JSON object.
     */
    String attributesJson() {
        return attributes == null ? "{}" : new JSONObject(attributes).toString();
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeFieldCount(5);
        out.write(eventId);
        out.write(label);
        out.write(attributesJson());
        out.write(time);
        out.write(sessionId);
    }

    @Override
    public int byteSize() {
        // Must add up exactly what writeTo writes, field by field, since DataPacket.toByteArray
        // allocates its buffer from byteSize before writing.
        return DataWriter.sizeOf(5)
                + DataWriter.sizeOf(eventId)
                + DataWriter.sizeOf(label)
                + DataWriter.sizeOf(attributesJson())
                + DataWriter.sizeOf(time)
                + DataWriter.sizeOf(sessionId);
    }
}

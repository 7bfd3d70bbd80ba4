package com.obvivex.analyticssdk.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes the binary report format into a buffer of a known size:
 * a field count as an unsigned varint (7 bits a byte, low bits first), a string as its UTF-8
 * length as a varint and then its bytes (null is written as ""), a long as 8 bytes big-endian,
 * a boolean as one byte 1/0. Each sizeOf gives what the matching write emits.
 */
public class DataWriter {

    private final byte[] buffer;

    private int position;

    public DataWriter(byte[] buffer) {
        this.buffer = buffer;
    }

    public void writeFieldCount(int count) throws IOException {
        int value = count;
        while ((value & ~0x7f) != 0) {
            put((byte) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        put((byte) value);
    }

    public void write(String value) throws IOException {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeFieldCount(bytes.length);
        for (byte b : bytes) {
            put(b);
        }
    }

    public void write(long value) throws IOException {
        for (int shift = 56; shift >= 0; shift -= 8) {
            put((byte) (value >>> shift));
        }
    }

    public void write(boolean value) throws IOException {
        put((byte) (value ? 1 : 0));
    }

    private void put(byte b) throws IOException {
        if (position >= buffer.length) {
            throw new IOException("record larger than its buffer of " + buffer.length + " bytes");
        }
        buffer[position++] = b;
    }

    /** Size of writeFieldCount(count). */
    public static int sizeOf(int count) {
        int size = 1;
        int value = count;
        while ((value & ~0x7f) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    public static int sizeOf(String value) {
        int length = value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
        return sizeOf(length) + length;
    }

    public static int sizeOf(long value) {
        return 8;
    }

    public static int sizeOfBoolean(boolean value) {
        return 1;
    }
}
